/*
 * Holds one test case: its id, description, source filenames, repeat settings, run flags, tags,
 * warnings and timing, and renders it as an HTML link or an escaped source listing. The
 * constructor derives a PNG image name for each graphical-language file and records the creation
 * time. Libraries added through addSource are kept in a map keyed by library id, so a later
 * library with the same id replaces the earlier one. isRunnable and isActive combine the disabled,
 * enabled, skipped and repeatCount fields.
 */
package com.garrezo.iec61131.run;

import com.garrezo.iec61131.Library;
import com.garrezo.iec61131.compiler.LibraryLoader;
import com.garrezo.iec61131.dataType.PouLanguage;
import com.garrezo.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class TestCase2 implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String testId;

	public final String description;

	public final String[] filenames;

	/** name of the image to show in listing */
	public String[] imageNames;

	/** how many tests to run */
	public int repeatCount;

	/** delay between tests */
	public int intervalMillis = 0;

	public boolean enabled = true;

	/** set true if the user selected this element on the front-end */
	public boolean selected = false;

	/** disabled ? */
	protected boolean disabled = false;

	/** skip at runtime ? */
	protected boolean skipped = false;

	/**
	 * Files involved in the test
	 */
	private Map<String, Library> sourceFiles = new HashMap<>();

	public final List<String> tags = new ArrayList<>();

	/** how many times this test was executed */
	public int hits = 0;

	public boolean locked = false;

	public final List<String> warnings = new ArrayList<>();

	/**
	 * Creation time in milliseconds; getAgeHours measures from it.
	 */
	public final long startTime;

	public long endTime;

	public long timestamp;

	public TestCase2(String testId, String filename, String description, int repeatCount) {
		this(testId, new String[] { filename }, description, repeatCount);
	}

	public TestCase2(String testId, String[] filenames, String description, int repeatCount) {
		this.testId = testId;
		this.filenames = filenames;
		this.description = description;

		// Entries for non-graphical files stay null; getListing adds an image tag only for
		// non-null entries.
		imageNames = new String[filenames.length];
		for (int i = 0; i < filenames.length; i++) {
			PouLanguage language = PouLanguage.fromString(filenames[i], true);
			if (language.isGraphical()) {
				// The extension is replaced, the path dropped, and the result lowercased. For
				// example, "dir/Motor.ld" becomes "dir/Motor.png", then "Motor.png", then
				// "motor.png". Only extensions made of lowercase letters match the first pattern.
				imageNames[i] = filenames[i].replaceAll("\\.[a-z]*$", ".png").replaceAll(".*/", "").toLowerCase();
			}
		}
		this.repeatCount = repeatCount;
		startTime = System.currentTimeMillis();
	}

	/**
	 * disabled overrides everything; otherwise the case must be enabled and have a repeatCount of
	 * at least 1.
	 */
	public boolean isRunnable() {
		if (disabled) {
			return false;
		}
		else if (enabled && repeatCount > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Adds the skipped flag on top of isRunnable; the enabled and repeatCount tests repeat
	 * conditions isRunnable already applies.
	 */
	public boolean isActive() {
		if (skipped) {
			return false;
		} else if (isRunnable() && enabled && repeatCount > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public void addSourceFile(File filename) {
		Library l = new Library(filename, null);
		addSource(l);
	}

	public void addSource(Library l) {
		sourceFiles.put(l.id, l);
	}

	public void addSourcesMatching(String pattern, boolean scanSubdirs, boolean addExCodedFiles) {
		// The loader takes addExCodedFiles before scanSubdirs, the reverse of this method's
		// parameter order.
		Collection<Library> matches = LibraryLoader.getInstance().getLibraries(pattern, addExCodedFiles, scanSubdirs);

		for (Library l : matches) {
			addSource(l);
		}
	}

	public String getLanguageList() {
		// The TreeSet keeps each language once, in PouLanguage's natural order; for example, two
		// ST files and one LD file list two languages.
		TreeSet<PouLanguage> langs = new TreeSet<>();
		for (String fn : filenames) {
			PouLanguage lang = PouLanguage.fromString(fn, true);
			langs.add(lang);
		}
		String retval = "";
		Iterator<PouLanguage> it = langs.iterator();
		while (it.hasNext()) {
			PouLanguage lang = it.next();
			retval += lang.toString();
			if (it.hasNext())
				retval += ",";
		}
		return retval;
	}

	/**
	 * For example, {"a.st", "b.ld"} gives "a.st, b.ld".
	 */
	public String getFilenameList() {
		// concatenate the list of filenames
		String s = "";
		for (int i = 0; i < filenames.length; i++) {
			s += filenames[i];
			if (i < filenames.length - 1)
				s += ", ";
		}
		return s;
	}

	public String getPhpFileName() {
		return testId + ".php";
	}

	public String toHtmlLink() {
		// create a hyperlink to this test
		String htmlId = "<span class='testid'>" + testId + "</span>";
		String htmlDesc = "<span class='testdesc'>" + description + "</span>";
		String langs = "<span class='testlangs'>(" + getLanguageList() + ")</span>";
		// testId is used both in the query string and in the visible text; for example, id "T1"
		// links to "/testcase.php?id=T1".
		String href = "<a href='/testcase.php?id=" + testId + "'>" + htmlId + ": " + htmlDesc + " " + langs + "</a>";
		return href;
	}

	/**
	 * Get a HTML version of the listing for display/download.
	 * 
	 * @param omitLdBodies
	 *            if set, omit the LD bodies (which are reported in a graphical
	 *            representation)
	 */
	public String getListing(boolean omitLdBodies, boolean addImageLinks) {
		// For each file in order, this adds a bold name, then a pre block of escaped lines, then
		// the image tag if requested. Checked exceptions, such as a missing file, are rethrown
		// wrapped in RuntimeException.
		try {
			StringBuilder htmlListing = new StringBuilder();
			for (int i = 0; i < filenames.length; i++) {
				String filename = filenames[i];
				String img = imageNames[i];
				htmlListing.append("<b>" + filename + "</b>\n<pre>\n");
				boolean omitLine = false;
				PouLanguage language = PouLanguage.fromString(filename, true);
				boolean graphicalLanguage = language.isGraphical();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						new FileInputStream(new File(filename)), StringUtils.defaultCharset));
				String line;
				while ((line = in.readLine()) != null) {
					// omitLine is recomputed for each line of a graphical file, so only lines that
					// themselves start with "<vars" are kept, not the lines after them;
					// non-graphical files are always listed in full.
					if (omitLdBodies) {
						if (graphicalLanguage) {
							// keep only the variable declarations
							omitLine = !line.matches("^\\s*<vars.*");
						}
						if (omitLine)
							continue;
					}
					htmlListing.append(escapeHtml(line)).append("\n");
				}
				in.close();
				if (omitLdBodies && graphicalLanguage)
					htmlListing.append(escapeHtml(" (* graphical code omitted in this listing *)\n"));
				htmlListing.append("</pre>");
				if (img != null && addImageLinks) {
					htmlListing.append("<img src='/testcases/images/" + img + "'><p>\n");
				}
			}
			String result = htmlListing.toString();
			// Applied to the whole result, so tabs inside the added markup become four spaces as
			// well.
			result = result.replaceAll("\\t", "    ");
			return result;
		} catch (Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}

	public int getAgeHours() {
		// Integer division truncates, so 119 minutes gives 1.
		return (int) ((System.currentTimeMillis() - startTime) / 3600000L);
	}

	/**
	 * Prevent injections in html
	 */
	public static String escapeHtml(String str) {
		// Ampersands are replaced first; otherwise the & in &gt; and &lt; would be escaped a
		// second time.
		return str.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;");
	}

	@Override
	public String toString() {
		return MessageFormat.format("GebTestCase [id={0}, filenames={1}]", testId, Arrays.toString(filenames));
	}

	public Collection<Library> getSourceFiles() {
		// HashMap.values() is a view, so sources added later appear in it.
		return sourceFiles.values();
	}

	public long getTotalDelay() {
		// Counts only the gaps between runs. For example, repeatCount 3 with 500 ms gives 1000; a
		// single run or a zero interval gives 0.
		return repeatCount > 1 && intervalMillis > 0 ? (repeatCount - 1) * intervalMillis : 0;
	}

}
