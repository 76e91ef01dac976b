package com.garrezo.iec61131.compiler;

import com.garrezo.util.FileUtil;

import java.net.URI;
import java.text.MessageFormat;

/**
 * One diagnostic tied to a file position. Severity starts as Error unless setSeverity is called.
 */
public class CompilerMessage {

    private int column; // se mide en caracteres
    // desde el principio de la línea
    private String message;
    private Severity severity = Severity.Error;
    private URI file;
    private String formatted;
    private int line; // se mide en líneas desde el principio del fichero
    private String extra; // additional information

    public CompilerMessage(String message, URI file, int line, int column) {
        super();
        this.message = message;
        this.file = file;
        this.line = line;
        this.column = column;
        // The formatted text is built here and again by setFile, so later calls to setLine,
        // setColumn or setMessage do not change getFormatted(). toString() always uses the current
        // values.
        this.formatted = formatTabbed();
    }

    /**
     * Tab-separated fields: file name, line, column, message.
     */
    String formatTabbed() {
        return getFileName() + "\t" + line + "\t" + column + "\t" + message;
    }

    public int getColumn() {
        return column;
    }

    public String getMessage() {
        return message;
    }

    public Severity getSeverity() {
        return severity;
    }

    public URI getFile() {
        return file;
    }

    public String getFileName() {
        return FileUtil.uriToFileName(file);

    }

    public String getFormatted() {
        return formatted;
    }

    public int getLine() {
        return line;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSeverity(final Severity severity) {
        this.severity = severity;
    }

    public void setLine(final int line) {
        this.line = line;
    }

    @Override
    public String toString() {
        // In MessageFormat, doubled single quotes produce one literal quote around the file name.
        return MessageFormat.format("{0} (file: ''{1}'', line: {2}, char: {3}): {4}",
                new Object[]{this.severity, this.getFileName(),
                        Integer.valueOf(this.line), Integer.valueOf(this.column), this.message});
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public void setFile(URI file2) {
        file = file2;
        // the file is part of the text that tells messages apart (ModuleScope keys them by it)
        formatted = formatTabbed();

    }

}
