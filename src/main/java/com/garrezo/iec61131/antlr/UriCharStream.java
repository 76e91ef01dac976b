package com.garrezo.iec61131.antlr;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;

import org.antlr.runtime.ANTLRReaderStream;

/** ANTLRReaderStream with uri locator */
public class UriCharStream extends ANTLRReaderStream {
    /**
     * Kept as given, null included. TreeUtils.sourceUri reads it back through a token's input
     * stream.
     */
    private URI uri;

    /** create uriStream from existing Reader and URI */
    public UriCharStream(Reader r, URI uri) throws IOException {
        super(r);
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

}
