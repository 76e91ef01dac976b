/*
 * Parses a tab-indented text dump into one global map and named program maps. parse splits the
 * text into groups at each line starting with a dash, counts leading tabs per line as its depth,
 * and hands the lines to parseMap, which calls parseValue for each key; parseValue recurses into
 * parseList or parseMap when the following lines are deeper. Failures are caught and kept as an
 * error string instead of being thrown. toString writes the tree back in the same dump shape.
 */
package com.garrezo.debug;

import com.garrezo.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for managing some of the weird debugger tree. 
 * Debugger stores lots of stuff as map items, but gradually
 * acquires in-band signaling.  */
public class ProgramTreeParser {
    private MapNode globalNode = null;
    private LinkedHashMap<String, MapNode> programs = new LinkedHashMap<String,MapNode>();
    private String error=null;
    
    /** Parses a dump into the global group and the program groups. */
    public static ProgramTreeParser parse(String tplain) {
        ProgramTreeParser rp = new ProgramTreeParser();
        try {
            // The lookahead keeps the dash on the next group, so ---Global, ----P_R0018 with its
            // item lines, and the closing -- become separate groups.
            String[] tlevels = tplain.split("\\n(?=-)");  // global & program groups
            for (int i=0; i < tlevels.length; i++) {
                String[] tlines = tlevels[i].split("\\n");  // separate items
                int[] levels = new int[tlines.length];    // compute indents
                // Index 0 holds the group header, so depths are counted from index 1; levels[0]
                // stays 0 and is never read by parseMap.
                int n = 1;
                while (n < tlines.length) {
                    int j=0;
                    String plain = tlines[n];
                    // A line that is empty or all tabs runs past its end here, and the exception
                    // becomes the parse error.
                    while (plain.charAt(j) == '\t') { j++; }
                    levels[n] = j;
                    if (j > 0) { tlines[n] = plain.substring(j); }
                    n++;
                } 
                // now, parse the groups
                
                String firstTag = tlines[0];
                Matcher matcher = Pattern.compile("(-+)(.*)").matcher(firstTag);
                if (matcher.matches()) {
                    // Three dashes give level 0 (global) and four give level 1 (a program); the
                    // two-dash end marker gives -1.
                    int level = matcher.group(1).length() - 3;
                    if (level < 0) { // starts weird, ignore
                        // This returns at once, so no later group is read and no error is set.
                        return rp;
                    }
                    String tagName = matcher.group(2);
                    // Items are parsed from index 1 through the last line at depth 0; a
                    // header-only group such as ---Global yields an empty map.
                    MapNode theFatDude = parseMap(tlines, levels, 1, tlines.length-1, 0); // recurse!
                    
                    if (StringUtils.isEmpty(tagName)) {
                        throw new RuntimeException("empty program name?");
                    }
                    if (level == 0) {
                        if (rp.globalNode != null) {
                            throw new RuntimeException("dup global?");
                        } // ok
                        rp.globalNode = theFatDude;  
                    } else if (level ==1) {
                        if (rp.programs.containsKey(tagName)) {
                            throw new RuntimeException("dup program ?" + tagName);
                        }
                        rp.programs.put(tagName, theFatDude);                
                    } else {        
                        throw new RuntimeException("bad group level ?" + firstTag);
                    }
                } else {
                    throw new RuntimeException("bad first group line: " + firstTag);
                }
            }} catch (Exception e){
                // Duplicate or malformed groups end up here too, so callers must check hasError;
                // groups parsed before the failure stay in place.
                rp.error = "Error parsing: " + e.toString();
            }
            return rp;
    
 
    }
/**     Precondition -- start is at depth, end points to max or out-of-depth item */
    private static MapNode parseMap(String[] lines, int[] levels,
            int start, int end, int depth) {
        MapNode mn = new MapNode();
        for (int i= start; i <= end; i++) {
            // Deeper lines belong to a value already parsed by recursion and are skipped; a
            // shallower line ends this map.
            if (! (levels[i] > depth)) { 
                if (!(levels[i] < depth)) {
                    // item at wanted depth -- this will always be a key
                    String[] parts = lines[i].split(":", 2);  //might be the empty split 
                    // Splitting at the first colon keeps later colons in the value; a line without
                    // a colon gets empty text, and a repeated key replaces the earlier value.
                    mn.put(parts[0], parseValue(parts.length <2 ? "" : parts[1], lines, levels, i, end, depth));
                } else {
                    return mn; // back up
                }
            }
        }
        return mn;
    }
    private static NodeList parseList(String[] lines, int[] levels, int start, int end, int depth) {
        NodeList nl = new NodeList();
        for (int i= start; i <= end; i++) {
            if (! (levels[i] > depth)) { 
                if (!(levels[i] < depth)) {
                    // item at wanted depth -- this will always be a value list item
                    nl.add(parseValue(lines[i].substring(1), lines, levels, i, end, depth));
                } else {
                    return nl;
                }
            }
        }
        return nl;
    }
    private static  ValueNode parseValue(String text, String[] lines, int[] levels, int start, int end, int depth) {
        ValueNode vn = new ValueNode();
        // Text wins if present, if this is the last line, or if the next line is not deeper; the
        // start<end test keeps levels[start+1] in range. For tj: followed by r1:0.1 at depth 1,
        // the value becomes a nested map.
        if (text.length() > 0 || !(start < end) || ! (levels[start+1] > depth)) {
            vn.text = text;
        } else {
            // A bracket on the first deeper line selects a list, as with aDip: whose next line is
            // [.
            if (lines[start+1].charAt(0) == '[') { 
                vn.list = parseList(lines, levels, start+1, end, depth+1);
            } else {
                vn.map = parseMap(lines, levels, start+1, end, depth+1);
            }
        }
        return vn;
    }
    
    public MapNode getGlobal() { return globalNode; }
    
    public LinkedHashMap<String, MapNode> getPrograms() {
        return programs;
    }

    /** Will be null if no error was set for parse. */
    public String getError() { return error; }
    public boolean hasError() { if (error != null) { return true; } else return false; }
    
    /** Mainly for tests */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Global entries are rendered with a newline-plus-space prefix, program entries with a
        // plain newline.
        if (globalNode != null) { sb.append("---Global").append(globalNode.render("\n "));  }
        for (String progName : programs.keySet() ) {
           sb.append("\n----" + progName);
           sb.append(programs.get(progName).render("\n"));
        }
        sb.append("\n--");
        return sb.toString();
    }
    // ####################################
    /** Basic roundtrip test case. */ 
    private static void runRoundTripTest() {
        String inpput = "---Global\n----P_R0018\ni:1\ntj:\n\tr1:0.1\n\taDip:\n\t\t[\n\t\t\tb:1\n\t\t\tr:0.0\n\t\t[\n\t\t\tb:0\n\t\t\tr:0.0\n\taLamp:\n\t\t[\n\t\t\tb:0\n\t\t\tw:0x4\n\t\t[\n\t\t\tb:0\n\t\t\tw:0x3\n--";
        ProgramTreeParser res = ProgramTreeParser.parse(inpput);
        if (res.hasError()){ throw new RuntimeException(res.getError()); }
        String sreplay = res.toString();
        System.out.println(inpput);
        System.out.println(sreplay);
        System.out.println("equal? " + inpput.equals(sreplay));

    }

    private static void printSample() {
        String fakeRaw = "---Global\n----R0130\nZ:-1.234\nZZ:0.0\nfb:\n\tEN:0\n\tENO:0\n\tX:-1.234\n\tZ:0.0\n\th:0\n--\n";
        ProgramTreeParser res = ProgramTreeParser.parse(fakeRaw);
        System.out.print("X orig: ==============\n" + fakeRaw);
        System.out.print("X parsed: ==============\n" + res.toString());
        System.out.print("==============");
    }
    public static void main(String[] args) {
        runRoundTripTest();
    }
}
