/*
 * Records one test: its id, source files, group, run count and start time, plus mutable flags,
 * notes, warnings, log lines and a sorted map of variable results. The constructor derives a PNG
 * image name for each graphical source file. Other methods decide whether the test runs or is
 * reported, and format results, file lists and languages as text.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.dataType.PouLanguage;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Summary information for an IEC test.
 * 
 */
public class TestCase implements Serializable {

	private static final long serialVersionUID = 1L;
	public final String testId;
	public final String[] filenames;
	public final String group;
	/**
	 * TreeMap keeps results sorted by variable name, which fixes the order in which buildReport
	 * prints them.
	 */
	public final TreeMap<String, String> results = new TreeMap<String, String>();
	public boolean enabled = true;
	public boolean skipped = false;
	public boolean ignored = false;
	public List<String> notes = new ArrayList<String>();
	public int runCount;
	public String comment;
	public final List<String> warnings = new ArrayList<String>();
	public String[] imageNames; // image filenames for graphical sources, indexes match the file indexes
	public final long startTime;
	public final List<String> log = new ArrayList<String>();
	
	
	public TestCase(String testId, String[] filenames, String group, int runCount) {
		this.testId = testId;
		this.filenames = filenames;
		this.group = group;
		// Entries for non-graphical files stay null, so imageNames keeps the same indexes as
		// filenames.
		this.imageNames = new String[filenames.length];

		for(int i=0;i<filenames.length;i++){
			if(PouLanguage.fromString(filenames[i], true).isGraphical()){
				String fname = filenames[i];
				// Replaces a trailing lowercase extension with .png, strips everything up to the
				// last slash, then lowercases; e.g. src/Main.ld becomes main.png. An uppercase
				// extension such as Main.LD is not replaced and ends as main.ld.
				fname=fname.replaceAll("\\.[a-z]*$",".png");
				fname=fname.replaceAll(".*/","");
				
				fname=fname.toLowerCase();
				imageNames[i]=fname;
			}
			
		}
		this.runCount = runCount;
		this.startTime = System.currentTimeMillis();
	}
	
	public TestCase(String testId, String filename, String group, int runCount) {
		this(testId, new String[]{filename}, group, runCount);
	}
	
	
	public void putResult(String variable, String value) {
		this.results.put(variable, value);
	}
	
	public boolean isRunnable() {
		// skipped overrides enabled: a skipped test is never runnable, and any other test needs
		// enabled set and a positive runCount.
		if (skipped) {
			return false;
		}
		return enabled && runCount>0;
	}
	
	public boolean isReportable() {
		if (ignored) {
			return false;
		}
		
		// A reportable test must be both not ignored and runnable.
		if (!isRunnable()) {
			return false;
		}
		
		return enabled && runCount>0;
	}
	
	public void addNote(String note) {
		this.notes.add(note);
	}

	public String describeDataTypes() {
		TreeSet<PouLanguage> languages = new TreeSet<PouLanguage>();
		for (String file : filenames) {
			languages.add(PouLanguage.fromString(file, true));
		}
		
		String sLang = "";
		// The TreeSet drops duplicate languages and sorts them, so e.g. three files in two
		// languages give two comma-separated names.
		for (Iterator<PouLanguage> iterator = languages.iterator(); iterator.hasNext();) {
			PouLanguage it = iterator.next();
			sLang += it.toString();
			if (iterator.hasNext())
				sLang += ",";
		}
		return sLang;
	}

	public String joinFilenames() {
		String s = "";
		for (int i=0; i<filenames.length; i++) {
			s += filenames[i];
			// Separators go only between names, with none after the last; an empty array gives an
			// empty string.
			if (i<filenames.length-1)
				s += ", ";
		}
		return s;
	}
	
	/** 
	 * Build the text representing the results.
	 */
	public String buildReport() {
		StringBuilder s = new StringBuilder("");
			// The run-count line appears only for more than one run; each result then follows as
			// one tab-indented 'name = value' line.
			if (runCount>1) {
				s.append("\t(").append(MessageFormat.format("after {0} runs", runCount)).append(")\n");
			}
			
			for (String var : results.keySet()) {
				String val = results.get(var);
				s.append("\t").append(var).append(" = ").append(val).append("\n");						
			}
		
		return s.toString();
	}
	
	public int getAgeHours() {
		long now = System.currentTimeMillis();
		// Whole hours since construction, rounded down by integer division; e.g. 7,199,999 ms
		// gives 1.
		return (int) ((now - startTime) / 3600000);
	}

	/** escapes &, > and < for XML usage */ 
	public static String escapeXml(String str) {
		// & must be replaced first, or the & inside &gt; and &lt; would be escaped again.
		return str.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
	}

	@Override
	public String toString() {
		return MessageFormat.format("GebTestCase [id={0}, filenames={1}]", testId, Arrays.toString(filenames));
	}

}
