package com.garrezo.core;

import org.eclipse.osgi.util.NLS;

/**
 * Internationalized messages (NLS bundle).
 */
public class Messages extends NLS {
    /**
     * Base name of the properties files that NLS loads into this class's static String fields.
     */
    private static final String BUNDLE_NAME = "com.garrezo.core.messages";

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
