/*
 * Base of the version-specific TC6 projects: load unmarshals a file with JAXB and picks the
 * subclass from the root object's class. Package-private mutators (getTxtPou, setGraphPou,
 * addInfo, addWarning, addError) let converters in this package fill the shared buffers and
 * message lists. Callers then read the results through getTxtPous, getGraphPous and
 * getGlobalsAsSt, and the messages through printSummary. save marshals whatever JAXB object the
 * subclass returns from getJaxbObject.
 */
package com.garrezo.plcopen;

import com.garrezo.core.GebException;
import com.garrezo.graphmodel.ladder.Pou;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.plcopen.tc6010b.ObjectFactory;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * A PLCopen TC6 project read from a file (or created empty for writing), converted to source
 * text: one buffer per textual POU, one graph model per graphical POU, the global variables and
 * the user data types, plus the messages of the conversion.
 */
public abstract class POProject {

    /** name of the function block that declares the global variables of the configurations */
    public static final String GLOBALS_BLOCK = "PLCOPEN_GLOBALS";

    /**
     * gralCommentInfo omits it when null; printSummary prints it as is.
     */
    protected final URL url;

    /**
     * Header data of the file. Optional attributes such as contentHeader/@version may be absent:
     * a null value leaves the property unset.
     */
    protected final Properties miscProperties = new Properties() {
        private static final long serialVersionUID = 1L;

        @Override
        public synchronized Object setProperty(String key, String value) {
            // Properties is a Hashtable, which throws NullPointerException on a null value, so a
            // null removes the key instead; both branches return the previous value.
            return value == null ? remove(key) : super.setProperty(key, value);
        }
    };

    /** VAR_GLOBAL ... END_VAR blocks of all configurations */
    protected final StringBuilder globalVars = new StringBuilder();
    /** TYPE ... END_TYPE lines of the user data types */
    protected final StringBuilder dataTypes = new StringBuilder();

    /** keyed by "name LANGUAGE", e.g. "Main ST" */
    private final Map<String, StringBuilder> txtPous = new LinkedHashMap<>();
    /**
     * Keyed like txtPous by name and language; setGraphPou replaces an existing entry.
     */
    private final Map<String, Pou> graphPous = new LinkedHashMap<>();

    /**
     * Kept in insertion order; printSummary lists errors first, then warnings, then infos.
     */
    private final List<String> infos = new ArrayList<>();
    private final List<String> warnings = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    protected POProject(URL url) {
        this.url = url;
    }

    /**
     * Reads a PLCopen XML file. A TC6 1.0b project is converted; a 2.01 project is recognised and
     * refused (RuntimeException). A file that is not a project of either version gives a
     * GebException.
     */
    public static POProject load(URL url) {
        Object o;
        try {
            // Bound to both versions' root classes, so one unmarshaller accepts either file and
            // returns the matching root object.
            JAXBContext ctx = JAXBContext.newInstance(com.garrezo.plcopen.tc6010b.Project.class,
                    com.garrezo.plcopen.tc60201.Project.class);
            o = ctx.createUnmarshaller().unmarshal(url);
        } catch (JAXBException e) {
            // The linked exception, when present, gives the message text; the JAXBException itself
            // remains the cause.
            Throwable cause = e.getLinkedException() != null ? e.getLinkedException() : e;
            throw new GebException("Not a PLCopen TC6 project (" + url + "): " + cause.getMessage(), e);
        }
        // Any result that is not the 1.0b root is cast to the 2.01 root type.
        if (o instanceof com.garrezo.plcopen.tc6010b.Project) {
            return new POProject10b(url, (com.garrezo.plcopen.tc6010b.Project) o);
        }
        return new POProject201(url, (com.garrezo.plcopen.tc60201.Project) o);
    }

    /**
     * Writes the project as PLCopen XML.
     */
    public void save(File file) {
        try {
            // The context comes from the runtime class of getJaxbObject, which is called again for
            // marshal, so both calls must yield objects of the same class.
            Marshaller m = JAXBContext.newInstance(getJaxbObject().getClass()).createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(getJaxbObject(), file);
        } catch (JAXBException e) {
            throw new GebException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * An empty project is always TC6 1.0b, the version whose ObjectFactory getFactory returns.
     */
    public static POProject createEmpty(String name) {
        return new POProject10b(name);
    }

    public abstract Object getJaxbObject();

    public abstract ObjectFactory getFactory();

    // ----------------- messages

    void addInfo(String msg) {
        infos.add(msg);
    }

    void addWarning(String msg) {
        warnings.add(msg);
    }

    void addError(String msg) {
        errors.add(msg);
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getWarnings() {
        return warnings;
    }

    // ----------------- converted POUs

    StringBuilder getTxtPou(String pouName, PouLanguage lang) {
        // Created on first use and returned unchanged afterwards, so converters append to it; the
        // key uses PouLanguage.toString, so one name in two languages gives two buffers.
        return txtPous.computeIfAbsent(pouName + " " + lang, k -> new StringBuilder());
    }

    /**
     * @return true if a POU with this name and language was already registered
     */
    boolean setGraphPou(String pouName, PouLanguage lang, Pou pou) {
        // The new pou always replaces the old one; true only reports that an entry was
        // overwritten.
        return graphPous.put(pouName + " " + lang, pou) != null;
    }

    /**
     * Live maps in insertion order, not copies.
     */
    public Map<String, StringBuilder> getTxtPous() {
        return txtPous;
    }

    public Map<String, Pou> getGraphPous() {
        return graphPous;
    }

    /**
     * @return the user data types followed by the global variables, as ST declarations. Global
     * variables are declared in a function block without statements, as the libraries do.
     */
    public String getGlobalsAsSt() {
        // Types come first so the globals block can use them; the block is added only when globals
        // were collected, so a project without any yields just the TYPE lines, or an empty string.
        StringBuilder sb = new StringBuilder(dataTypes);
        if (globalVars.length() > 0) {
            sb.append("FUNCTION_BLOCK ").append(GLOBALS_BLOCK).append(StringUtils.lineSeparator).append(globalVars)
                    .append("END_FUNCTION_BLOCK").append(StringUtils.lineSeparator);
        }
        return sb.toString();
    }

    /**
     * @return a comment line telling where an imported source comes from
     */
    String gralCommentInfo() {
        // A missing project name becomes empty: name P with a null url gives (* Imported from
        // PLCopen project 'P' *) and a line separator.
        return "(* Imported from PLCopen project '" + miscProperties.getProperty("projectName", "")
                + "'" + (url != null ? " (" + url + ")" : "") + " *)" + StringUtils.lineSeparator;
    }

    public String printSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append("PLCopen import of ").append(url).append(StringUtils.lineSeparator);
        sb.append(errors.size()).append(" errors, ").append(warnings.size()).append(" warnings")
                .append(StringUtils.lineSeparator);
        for (String s : errors) {
            sb.append("ERROR: ").append(s).append(StringUtils.lineSeparator);
        }
        for (String s : warnings) {
            sb.append("WARNING: ").append(s).append(StringUtils.lineSeparator);
        }
        for (String s : infos) {
            sb.append("INFO: ").append(s).append(StringUtils.lineSeparator);
        }
        return sb.toString();
    }

    public String toStringDetailed() {
        // Properties.toString prints the header entries as {key=value, ...}.
        return getClass().getSimpleName() + " " + miscProperties;
    }
}
