/*
 * Names the POU languages ST, IL, LD, FBD and SFC, and maps them from file extensions, from the
 * graph model's PouLangEnum and to lower-case keywords. LD and FBD are the graphical ones.
 */
package com.garrezo.iec61131.dataType;

import com.garrezo.graphmodel.ladder.PouLangEnum;
import com.garrezo.util.StringUtils;

import java.net.URI;

public enum PouLanguage {

    ST,
    IL,

    LD,
    FBD,

    SFC;

    public boolean isGraphical() {
        return equals(LD) || equals(FBD);
    }

    /**
     * @return the lower-case keyword of this language, with LD mapped to "fbd"
     */
    public String toKeyword() {
        String s = toString().toLowerCase();
        // LD shares the "fbd" keyword with FBD; every other constant just lower-cases its name, so
        // SFC gives "sfc".
        if (s.equals("ld")) {
            s = "fbd";
        }
        return s;
    }


    public static PouLanguage fromUri(URI uri) {
        if (uri == null) {
            return null;
        }
        // Passes false, so a URI with an unrecognised extension yields null rather than ST.
        return fromString(uri.toString(), false);
    }


    /**
     * Determines the language from the file extension.
     * @param uri the file name or uri
     * @param defaultToSt whether to return ST instead of null when no language matches
     * @return the matching language
     */
    public static PouLanguage fromString(String uri, boolean defaultToSt) {
        // A null or empty name gets the same fallback as an unrecognised extension.
        if (StringUtils.isEmpty(uri)) {
            return defaultToSt ? ST : null;
        }
        // Matching is on the lower-cased suffix, so "Main.ST" gives ST; both ".gd" and ".fbd" map
        // to FBD.
        uri = uri.toLowerCase();
        if (uri.endsWith(".st")) {
            return ST;
        } else if (uri.endsWith(".il")) {
            return IL;
        } else if (uri.endsWith(".ld")) {
            return LD;
        } else if (uri.endsWith(".gd") || uri.endsWith(".fbd")) {
            return FBD;
        } else if (uri.endsWith(".sfc")) {
            return SFC;
        } else {
            return defaultToSt ? ST : null;
        }
    }

    public static PouLanguage fromPouLang(PouLangEnum pouLangEnum) {
        if (pouLangEnum == PouLangEnum.FBD) {
            return FBD;
        } else if (pouLangEnum == PouLangEnum.LD) {
            return LD;
        } else if (pouLangEnum == PouLangEnum.ST) {
            return ST;
        } else if (pouLangEnum == PouLangEnum.IL) {
            return IL;
        } else if (pouLangEnum == PouLangEnum.SFC) {
            return SFC;
        } else {
            // Any other constant, or null, gives null.
            return null;
        }
    }

}
