/*
 * Wraps a PLCopen 2.01 project (tc60201 classes) without converting it: the constructor copies the
 * header fields into miscProperties, then always throws a RuntimeException, so no instance ever
 * reaches a caller. The remaining methods read a POU's language over its bodies and list the POUs
 * in toStringDetailed.
 */
package com.garrezo.plcopen;

import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.plcopen.tc6010b.ObjectFactory;
import com.garrezo.plcopen.tc60201.Body;
import com.garrezo.plcopen.tc60201.DataType;
import com.garrezo.plcopen.tc60201.Project;
import com.garrezo.util.Pair;

import java.net.URL;
import java.text.MessageFormat;

public class POProject201 extends POProject {

    private final Project project;

    public POProject201(URL url, Project project) {
        super(url);
        this.project = project;
        process();
    }

    private void process() {
        //init miscProperties
        miscProperties.setProperty("projectName", project.getContentHeader().getName());
        miscProperties.setProperty("projectVersion", project.getContentHeader().getVersion());
        miscProperties.setProperty("companyName", project.getFileHeader().getCompanyName());
        miscProperties.setProperty("productName", project.getFileHeader().getProductName());
        miscProperties.setProperty("productVersion", project.getFileHeader().getProductVersion());
        //end init miscprops

        throw new RuntimeException("PLCopen version 2.01 not supported");
    }

    //-------------------- AuxiliarFunctions

    public PouLanguage getLangFromPou(Project.Types.Pous.Pou pou) {
        // A 2.01 POU has a list of bodies; each is classified as in POProject10b, with the last
        // language in a body winning. A body whose language differs from earlier ones adds a
        // warning but still replaces it, so ST then LD returns LD. Bodies with no language are
        // skipped after a warning, and no bodies at all gives null.
        String lang = null;
        for (Body body : pou.getBody()) {
            String lang2 = null;
            if (body.getFBD() != null) {
                lang2 = "FBD";
            }
            if (body.getST() != null) {
                if (lang2 != null) {
                    addWarning("more than one languaje in a same POU: not supported");
                }
                lang2 = "ST";
            }
            if (body.getIL() != null) {
                if (lang2 != null) {
                    addWarning("more than one languaje in a same POU: not supported");
                }
                lang2 = "IL";
            }
            if (body.getLD() != null) {
                if (lang2 != null) {
                    addWarning("more than one languaje in a same POU: not supported");
                }
                lang2 = "LD";
            }
            if (body.getSFC() != null) {
                if (lang2 != null) {
                    addWarning("more than one languaje in a same POU: not supported");
                }
                lang2 = "SFC";
            }
            if (lang2 == null) {
                addWarning("POU with no language?? not supported"); //ignored
            } else {
                if (lang != null && !lang.equals(lang2)) {
                    addWarning("more than one language in POU (different worksheets)?? not supported"); //ignored
                }
                lang = lang2;
            }
        }
        return lang == null ? null : PouLanguage.valueOf(lang);
    }

    public Pair<Object, String> getDataTypePair(DataType dt) {
        System.out.println("" + dt.getINT());

        return null;
    }

    @Override
    public Object getJaxbObject() {
        return project;
    }

    @Override
    public ObjectFactory getFactory() {
        return null;
    }

    @Override
    public String toStringDetailed() {
        // Writes a header, then one line per POU of the form "name: type=T lang=L"; getLangFromPou
        // may add warnings while this runs.
        StringBuilder sb = new StringBuilder("201 project\n");
        sb.append("pous\n");
        for (Project.Types.Pous.Pou pou : project.getTypes().getPous().getPou()) {
            Object[] ob = {pou.getName(), pou.getPouType(), getLangFromPou(pou)};
            sb.append(MessageFormat.format("{0}: type={1} lang={2}\n", ob));
        }
        return sb.toString();
    }
}
