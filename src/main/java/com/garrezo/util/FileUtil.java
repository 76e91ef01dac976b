/*
 * Static helpers for path strings, URL, URI and File conversion, text and byte I/O, properties
 * files, zip and jar archives, HTTP downloads, and two log files in the main directory. Path
 * strings are brought into forward-slash form by normalizePath, which resolvePath and the File
 * overload also use. Most conversions return null or an empty string on bad input, while read and
 * write failures are rethrown unchecked as GebException, RuntimeException or a sneaky-thrown
 * checked exception. The log files and the log stream are resolved lazily once and then kept in
 * static fields, and the writers to the message log are synchronized on the class.
 */
package com.garrezo.util;

import com.garrezo.core.GebEnvironment;
import com.garrezo.core.GebException;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import lombok.SneakyThrows;

public class FileUtil
{
	/**
	 * Resolved once by getLogFile and reused by getLogStream for the whole run.
	 */
	private static File gebLogFile = null;
	/**
	 * Opened lazily by getLogStream, with System.err as the fallback when the file can't be
	 * opened.
	 */
	private static PrintStream logStream = null;
	/**
	 * Resolved once by getMsgsLogFile; logMessage and logException append to it.
	 */
	private static File msgsLogFile = null;

	static
	{
		// Runs once when the class is first loaded, so calling any method here triggers it first.
		CommonUtils.init();
	}

	/**
	 * Collapse repeated slashes<br>
	 * Replace backslashes with slashes<br>
	 * Remove trailing slash<br>
	 * Strip leading "file:" prefix
	 */
	public static String normalizePath(String s)
	{
		// Null and empty input both give "", never null.
		if (StringUtils.isEmpty(s))
		{
			return "";
		}
		// Backslashes become slashes before any other pattern runs, so each later regex only has
		// to handle '/'.
		String str = s.replaceAll("^file:", "").replace('\\', '/');
		if (GebEnvironment.isWindows())
		{
			// On Windows, Cygwin-style and MSYS-style roots become drive paths, e.g.
			// "/cygdrive/d/x" becomes "d:/x" and "/c/x" becomes "c:/x".
			str = str.replaceAll("^/cygdrive/(\\w)/", "$1:/").replaceAll("^/c/", "c:/");
			if (str.matches("^/[A-Za-z]:.*"))
			{
				str = str.substring(1); // e.g. "/c:/abc" will become "c:/abc"
			}
		}
		// Runs of slashes collapse and one trailing slash goes, e.g. "C:\\a\\\\b\\" becomes
		// "C:/a/b".
		String str2 = str.replaceAll("/+", "/").replaceAll("/$", "");
		// On Windows a rooted path with no drive gets the drive of the current directory: with the
		// current directory at "c:\\work", "/abc" becomes "c:/abc".
		if (GebEnvironment.isWindows() && str2.startsWith("/") && (str2.indexOf(':') == -1))
		{
			String s2 = new File(".").getAbsolutePath();
			if (s2.indexOf(':') == 1)
			{
				str2 = s2.substring(0, 2) + str2;
			}
		}
		return str2;
	}

	public static boolean isAbsolutePath(String path)
	{
		// Anything shorter than three characters counts as relative, so "/" and "c:" both return
		// false.
		if ((path == null) || (path.length() < 3))
		{
			return false;
		}
		if (path.startsWith("/")) // "/abc"
		{
			return true;
		}
		if (Character.isLetter(path.charAt(0)) && (path.charAt(1) == ':') && //
				((path.charAt(2) == '/') || (path.charAt(2) == '\\'))) // "c:/abc"
		{
			return true;
		}
		return false;
	}

	/**
	 * Same as <code>FileUtil.normalizePath(f.getAbsolutePath())</code>
	 */
	public static String normalizePath(File f)
	{
		// Returns null, not "", for a null file, unlike the String overload.
		return (f == null) ? null : normalizePath(f.getAbsolutePath());
	}

	public static URL toFileUrl(String sPath)
	{
		// A MalformedURLException is logged and the method then returns null.
		URL url = null;
		try
		{
			url = new URL("file:///::::DUMMY::::" + sPath);
		}
		catch (MalformedURLException e)
		{
			CommonUtils.log(e);
		}
		return url;
	}

	public static URI toFileUri(String sPath)
	{
		try
		{
			// Relies on toFileUrl, so a null URL from it ends in a NullPointerException here
			// rather than a null result.
			return toFileUrl(sPath).toURI();
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static boolean isSafeFileName(String sName)
	{
		// Only letters, digits, '_', '.' and '-' pass, and the empty string also passes because of
		// the '*'.
		if (!sName.matches("[A-Za-z0-9_.-]*"))
		{
			return false;
		}
		return true;
	}

	public static boolean isSafeFilePath(String sPath)
	{
		// Leading slash is dropped and separators become '_', so a path passes only if every
		// segment holds the characters that isSafeFileName allows.
		sPath = sPath.toLowerCase();
		if (sPath.startsWith("/"))
		{
			sPath = sPath.substring(1);
		}
		if (sPath.matches("^[a-z]:"))
		{
			sPath = sPath.substring(1);
		}
		sPath = sPath.replace("/", "_").replace("\\", "_");
		return isSafeFileName(sPath);
	}

	public static void readInto(Reader reader, StringBuilder sb)
	{
		try
		{
			// Appends in 4096-char chunks until read returns -1, and the reader is closed in every
			// case.
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) >= 0)
			{
				sb.append(buffer, 0, n);
			}
		}
		catch (IOException e)
		{
			throw new GebException(e);
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public static BufferedReader newBufferedReader(File file)
	{
		return new BufferedReader(newReader(file));
	}

	public static Reader newReader(File file)
	{
		return openReader(file, StringUtils.utf8);
	}

	public static Reader openReader(File file, Charset charset)
	{
		try
		{
			// The FileNotFoundException is replaced by a RuntimeException that names the file, and
			// the original cause is not attached.
			return new InputStreamReader(new FileInputStream(file), charset);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException("file not found: '" + file + "'");
		}
	}

	/**
	 * Read all the lines from a URI and return them as a List
	 * 
	 * @param uri
	 * @return the lines read so far; reading stops silently on an I/O error
	 */
	public static List<String> readLines(URI uri, Charset charset)
	{
		// Lines are added as they are read, so an I/O error part way through returns the lines
		// read up to that point.
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		String sLine;
		try
		{
			reader = new BufferedReader(new InputStreamReader(uri.toURL().openStream(), charset));
			while ((sLine = reader.readLine()) != null)
			{
				lines.add(sLine);
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			try
			{
				reader.close();
			}
			catch (Exception e)
			{
			}
		}
		return lines;
	}

	public static File urlToFile(URL url)
	{
		try
		{
			// Only "file" URLs convert, and any other protocol or a null URL gives null.
			if ((url == null) || !"file".equals(url.getProtocol()))
			{
				return null;
			}
			// Fails for URLs whose path holds characters that are illegal in a URI, such as an
			// unencoded space, and the catch below retries.
			return new File(url.toURI());
		}
		catch (Exception e)
		{
			try
			{
				System.err.println("invalid (eclipse unencoded?) url: " + url);
				// Rebuilds the URI from its protocol and raw path with the quoting constructor,
				// e.g. "file:/a b/c.jar" becomes "file:/a%20b/c.jar", and gives null if that also
				// fails.
				return uriToFile(urlToUri(url));
			}
			catch (Exception ex)
			{
				return null;
			}
		}
	}

	private static URI urlToUri(URL url) throws URISyntaxException
	{
		// The three-argument URI constructor percent-encodes characters that are illegal in a URI,
		// which is why this parses where url.toURI() failed.
		URI uri = new URI(url.getProtocol(), url.getPath(), null);
		return uri;
	}

	/**
	 * Convert a URI to a local file
	 * 
	 * @param uri
	 * @return the file, or null if the URI is not a file URI
	 */
	public static File uriToFile(URI uri)
	{
		try
		{
			// A URI with no scheme throws a NullPointerException here, which the catch turns into
			// null.
			if ((uri == null) || !uri.getScheme().equals("file"))
			{
				return null;
			}
			File f = new File(uri);
			return f;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Convert a jar URI to the jar file that contains it
	 * 
	 * @param uri
	 * @return the jar file, or null if the URI is not a jar URI
	 */
	public static File jarUriToFile(URI uri)
	{
		try
		{
			if ((uri == null) || !"jar".equals(uri.getScheme()))
			{
				return null;
			}
			URL url = uri.toURL();
			// Opening a jar URL connection only parses the URL, and getJarFileURL then gives the
			// file URL of the archive without the "!/entry" part.
			JarURLConnection juc = (JarURLConnection) url.openConnection();
			File f = urlToFile(juc.getJarFileURL());
			return f;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static URL fileToUrl(File file)
	{
		try
		{
			// normalize removes "." and ".." segments before the URL is built.
			return (file == null) ? null : //
					file.toURI().normalize().toURL();
		}
		catch (MalformedURLException e)
		{
			return null;
		}
	}

	/**
	 * Convert a File to a URI, or null if anything goes wrong
	 * 
	 * @param file
	 * @return
	 */
	public static URI fileToUri(File file)
	{
		try
		{
			return (file == null) ? null : //
					file.toURI().normalize();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String uriToAbsolutePath(URI uri)
	{
		// Null URI and non-file URI both give "".
		if (uri == null)
		{
			return "";
		}
		try
		{
			File file = uriToFile(uri);
			return (file == null) ? "" : file.getAbsolutePath();
		}
		catch (Exception e)
		{
			throw new GebException("error in url2namefull " + e.toString());
		}
	}

	public static String urlToAbsolutePath(URL url)
	{
		if (url == null)
		{
			return "";
		}

		try
		{
			File file = urlToFile(url);
			// Returns null, not "", when the URL is not a file URL; a null URL still gives "".
			return (file == null) ? null : file.getAbsolutePath();
		}
		catch (Exception e)
		{
			throw new GebException("error in url2namefull " + e.toString());
		}
	}

	public static String uriToFileName(URI uri)
	{
		String fileName;
		try
		{
			// Null URI gives "?", and a URI that can't become a URL gives "??".
			fileName = (uri == null) ? "?" : uri.toURL().getPath();
		}
		catch (MalformedURLException e)
		{
			return "??";
		}
		// Keeps the text after the last '/', e.g. "/x/y.txt" gives "y.txt", and a path ending in
		// '/' gives "".
		return fileName.substring(fileName.lastIndexOf('/') + 1);
	}

	/**
	 * extract the name and extension of a file from the path.
	 * 
	 * @param url
	 * @return
	 */
	public static String urlToFileName(URL url)
	{
		String fileName;
		fileName = (url == null) ? "" : url.getPath();
		// A null URL gives "", and a URL without a path also yields "".
		return fileName.substring(fileName.lastIndexOf('/') + 1);
	}

	/**
	 * Extract the last element of a filePath (e.g. "c:\a\b\any.command" ->
	 * "any.command")
	 * 
	 * @param path
	 * @return
	 */
	public static String baseName(String path)
	{
		if (path == null)
		{
			return "";
		}
		// The greedy match strips everything up to the last '/' or '\\', so "a/b/" gives "".
		return path.replaceAll(".*[/\\\\]", "");
	}

	public static URL findResource(String filePath)
	{
		// The path is resolved by the context class loader of the calling thread and gives null if
		// not found.
		return Thread.currentThread().getContextClassLoader().getResource(filePath);
	}

	/**
	 * @param file
	 * @return true if the parent directory already exists or was successfully
	 *         created
	 */
	public static boolean ensureParentExists(File file)
	{
		// An existing file returns true before any directory is made.
		if (file.exists())
		{
			return true;
		}

		File parent = file.isDirectory() ? file : file.getParentFile();
		// A bare name with no parent, such as "x.txt", counts as success.
		if ((parent == null) || parent.exists())
		{
			return true;
		}

		// mkdirs creates every missing ancestor, and false means at least one could not be made.
		return parent.mkdirs();
	}

	public static boolean isValidFileName(String s)
	{
		// Empty and null names count as valid.
		if (StringUtils.isEmpty(s))
		{
			return true;
		}
		// Needs exactly one dot between name and a letters-only extension: "a_b.txt" passes,
		// "a.b.txt" and "a.txt1" fail.
		return s.matches("[a-zA-Z0-9_-]+\\.[a-zA-Z]+");
	}

	public static String resolvePath(File rootDir, String sPath)
	{
		File file = null;
		// A path is relative only when there is a root and it starts with no slash, backslash or
		// drive letter, so "c:x" and "/x" both ignore rootDir.
		boolean isRelativePath = (rootDir != null)
				&& (!sPath.startsWith("/") && !sPath.startsWith("\\") && !sPath.matches("^[a-zA-Z]:.*"));
		if (isRelativePath)
		{
			file = new File(rootDir, sPath);
		}
		else
		{
			file = new File(sPath);
		}
		try
		{
			// The canonical path resolves ".." and symbolic links, and if that fails the absolute
			// path is normalized instead.
			String s = file.getCanonicalPath();
			return normalizePath(s);
		}
		catch (IOException e)
		{
			return normalizePath(file);
		}
	}

	public static synchronized void writeString(String naFile, CharSequence sb, Charset charset)
	{
		// Missing parent directories are created first, then any existing file is overwritten.
		ensureParentExists(new File(naFile));
		BufferedWriter writer = null;
		try
		{
			// If the stream fails to open, writer stays null and its close in the finally block
			// fails silently.
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(naFile), charset));
			writer.write(sb.toString());
		}
		catch (IOException e)
		{
			throw new GebException(e);
		}
		finally
		{
			try
			{
				writer.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public static File getMsgsLogFile()
	{
		// The size check and rename happen only on the first call in a run.
		if (msgsLogFile == null)
		{
			msgsLogFile = new File(GebEnvironment.getMainDir(), "gebmsgs.log");
			if (msgsLogFile.exists())
			{
				long lFileSize = msgsLogFile.length();
				// An existing log above the size limit is renamed to the ".1" name so new messages
				// start in a fresh file.
				if (lFileSize > 10241024L)
				{
					try
					{
						msgsLogFile.renameTo(new File(GebEnvironment.getMainDir(), "gebmsgs.log.1"));
					}
					catch (Exception e)
					{
						// try another name
						msgsLogFile = new File(GebEnvironment.getMainDir(), "gebmsgs.log." + System.currentTimeMillis());
					}
				}
			}
		}
		return msgsLogFile;
	}

	private static File getLogFile()
	{
		if (gebLogFile == null)
		{
			// Same lazy rotation as getMsgsLogFile, applied to the general log that getLogStream
			// writes through.
			gebLogFile = new File(GebEnvironment.getMainDir(), "geb.log");
			try
			{
				if (gebLogFile.exists())
				{
					long lFileSize = gebLogFile.length();
					if (lFileSize > 10241024L)
					{
						try
						{
							gebLogFile.renameTo(new File(GebEnvironment.getMainDir(), "geb.log.1"));
						}
						catch (Exception e)
						{
							// try another name
							gebLogFile = new File(GebEnvironment.getMainDir(), "geb.log." + System.currentTimeMillis());
						}
					}
				}
			}
			catch (Exception e)
			{
				System.err.println("Error in getLogFile:" + e);
			}
		}
		return gebLogFile;
	}

	public static synchronized void logMessage(CharSequence m)
	{
		try
		{
			// The last element is the bottom of the stack, the thread's entry method, so the tag
			// is the class that started the thread, not the direct caller.
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

			StackTraceElement lastElement = stackTraceElements[stackTraceElements.length - 1];
			String sLastClass = lastElement.getClassName().replaceAll(".*\\.", "");
			Calendar cal = Calendar.getInstance();
			// Lines look like "03:07:09.042 (Main) text", with the message followed by a newline.
			String s = "" + String.format("%02d", cal.get(Calendar.HOUR)) + ":"
					+ String.format("%02d", cal.get(Calendar.MINUTE)) + ":" + String.format("%02d", cal.get(Calendar.SECOND)) + "."
					+ String.format("%03d", cal.get(Calendar.MILLISECOND)) + " (" + sLastClass + ") " + m + "\n";
			// Writing goes through appendText, so any write failure is ignored there.
			appendText(getMsgsLogFile(), s);
		}
		catch (Exception e)
		{
			System.err.println("???" + e.getMessage());
		}
	}

	public static synchronized void appendText(File file, String sText)
	{
		FileWriter writer = null;
		try
		{
			// Opens in append mode with the platform default charset, and every error, including a
			// null file, is swallowed.
			writer = new FileWriter(file, true);
			writer.write(sText);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public static synchronized void logException(String descOfErrorWhere, Exception e)
	{
		FileWriter writer = null;
		try
		{
			// The description and the exception message go on one line, followed by the stack
			// trace.
			writer = new FileWriter(getMsgsLogFile(), true);
			if (descOfErrorWhere != null)
			{
				writer.write(descOfErrorWhere + " [" + e.getMessage() + "]");
			}
			e.printStackTrace(new PrintWriter(writer));
		}
		catch (Exception ex)
		{
			System.err.println("???" + ex.getMessage());
		}
		finally
		{
			if (writer != null)
			{
				try
				{
					writer.close();
				}
				catch (Exception e2)
				{
				}
			}
		}
	}

	public static void main(String[] args)
	{
	}

	public static void deleteFiles(File folder)
	{
		// Only direct entries are removed; File.delete fails on non-empty subdirectories, and
		// failures are ignored.
		for (File sf : folder.listFiles())
		{
			sf.delete();
		}
	}

	public static void deleteTree(File folder, boolean deleteSubfolders, boolean deleteRootFolder)
	{
		if ((folder != null) && folder.isDirectory())
		{
			for (File f : folder.listFiles())
			{
				if (f.isDirectory())
				{
					// With deleteSubfolders false, subdirectories stay and the root delete below
					// then fails because the folder is not empty.
					if (deleteSubfolders)
					{
						deleteTree(f, true, true);
					}
				}
				else
				{
					f.delete();
				}
			}
			// The root is deleted only after its contents, since File.delete refuses non-empty
			// directories.
			if (deleteRootFolder)
			{
				folder.delete();
			}
		}
	}

	public static URI jarEntryUri(URI jarRoot, ZipEntry entry)
	{
		// jarRoot: /.../my.jar
		// entry: subdir/subdir/anyfile.any
		// result: jar:file:/...my.jar!/subdir/subdir/anyfile.any
		URI anyFileInJar;
		try
		{
			// The scheme and scheme-specific part of jarRoot are joined with "!/" and the entry
			// name; the three-argument constructor percent-encodes illegal characters.
			anyFileInJar = new URI("jar", jarRoot.getScheme() + ':' + jarRoot.getSchemeSpecificPart() + "!/" + entry.getName(), null);
		}
		catch (URISyntaxException e)
		{
			throw new RuntimeException(e);
		}
		return anyFileInJar;
	}

	public static synchronized PrintStream getLogStream()
	{
		// Lazily opened once; later calls return the same stream.
		if (logStream == null)
		{
			try
			{
				// Opening truncates geb.log, and autoflush is on so each println reaches the file
				// at once.
				logStream = new PrintStream(new FileOutputStream(FileUtil.getLogFile()), true);
			}
			catch (FileNotFoundException e)
			{
			}
			if (logStream == null)
			{
				logStream = System.err;
			}
		}
		return logStream;
	}

	/**
	 * SneakyThrows lets an IOException escape unwrapped without being declared; the input stream
	 * is not closed here and stays the caller's to close.
	 */
	@SneakyThrows
	public static byte[] readAllBytes(InputStream is)
	{
		try (ByteArrayOutputStream os = new ByteArrayOutputStream())
		{
			byte[] buf = new byte[4096];
			int count;
			while ((count = is.read(buf)) != -1)
			{
				os.write(buf, 0, count);
			}
			os.flush();
			return os.toByteArray();
		}
	}

	@SneakyThrows
	public static byte[] readFileBytes(File file)
	{
		// The try block closes the file stream that readAllBytes leaves open.
		try (FileInputStream is = new FileInputStream(file))
		{
			return readAllBytes(is);
		}
	}

	/**
	 * Writes a 32 bit number to the stream, most significant byte first<br>
	 * 
	 * @param number
	 * @param os
	 */
	public static void writeInt(int number, OutputStream os)
	{
		try
		{
			for (int j = 0; j < 4; j++)
			{
				// Each pass writes the current top byte and shifts the next one up, so 0x01020304
				// is written as 01 02 03 04.
				os.write((number >> 24) & 0xFF);
				number <<= 8;
			}
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Reads a 32 bit number from the stream, most significant byte first
	 */
	public static int readInt(InputStream is)
	{
		try
		{
			int value = 0;
			for (int j = 0; j < 4; j++)
			{
				// Each byte shifts in at the bottom, so the bytes 01 02 03 04 rebuild 0x01020304,
				// which matches writeInt.
				value = (value << 8) | ((int) is.read() & 0xFF);
			}
			return value;
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static void saveProperties(File file, Properties props)
	{
		// Null or empty properties delete any existing file instead of writing an empty one.
		if ((props == null) || props.isEmpty())
		{
			if (file.exists())
			{
				file.delete();
			}
			return;
		}
		// Written as UTF-8 through a Writer, so store keeps non-ASCII characters as they are
		// rather than escaping them.
		try (java.io.Writer out = new OutputStreamWriter(new FileOutputStream(file), StringUtils.utf8))
		{
			props.store(out, " DO NOT MODIFY THIS FILE - Generated by " + GebEnvironment.getFullVersionLabel(false, false));
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static boolean loadProperties(File file, Properties props)
	{
		// A missing file returns false and leaves props untouched.
		if (!file.exists())
		{
			return false;
		}
		try (InputStream is = new FileInputStream(file))
		{
			return loadProperties(is, props);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static boolean loadProperties(InputStream is, Properties props)
	{
		try (Reader reader = new InputStreamReader(is, StringUtils.utf8))
		{
			// Closing the reader also closes the caller's stream, and loaded keys are added to
			// whatever props already holds.
			props.load(reader);
			StringUtils.trimValues(props);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
		// Returns true after any successful load, since every failure throws instead.
		return true;
	}

	/**
	 * Unzip all files in a zip file into a directory.
	 * 
	 * @param zipFile
	 *            The path of a zip file to extract.
	 * @param targetDir
	 *            The path of a directory to place the unzipped content. On calling this method, this
	 *            directory is created if it does not already exist.
	 */
	public static void unzip(Path zipFile, Path targetDir)
	{
		byte[] buffer = new byte[1024];
		try
		{
			try (ZipInputStream zis = new ZipInputStream(Files.newInputStream(zipFile)))
			{
				// Created inside the try so the target directory exists before the first entry is
				// written.
				Files.createDirectories(targetDir);
				for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry())
				{
					// Each entry name is resolved under targetDir, and the check below compares
					// normalized absolute forms so a name like "../x" is caught.
					Path zipEntryPath = targetDir.resolve(ze.getName());
					if (!zipEntryPath.toAbsolutePath().normalize().startsWith(targetDir.toAbsolutePath().normalize()))
					{
						// skip entries that would end up outside the target directory
						continue;
					}
					// Parents are created for every entry because an archive may list a file
					// before its directory entry, or omit that entry.
					Files.createDirectories(zipEntryPath.getParent());
					if (ze.isDirectory())
					{
						Files.createDirectories(zipEntryPath);
					}
					else
					{
						try (OutputStream os = Files.newOutputStream(zipEntryPath))
						{
							// read returns -1 at the end of each entry, which ends the copy for
							// that entry only.
							for (int len = zis.read(buffer); len > 0; len = zis.read(buffer))
							{
								os.write(buffer, 0, len);
							}
						}
					}
				}
				zis.closeEntry();
			}
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	@SneakyThrows
	private static FileSystem openZipFileSystem(String zipfile, boolean append)
	{
		FileSystem fs = null;
		// The path is resolved against the current directory when it is relative.
		final Path path = Paths.get(zipfile);
		Map<String, String> providerProps = new HashMap<String, String>();
		// The "create" flag lets the zip file system provider make a new archive when the file is
		// missing.
		providerProps.put("create", "true");
		if (path.toFile().exists())
		{
			// Without append, an existing archive is deleted first so the provider starts an empty
			// one.
			if (!append)
			{
				path.toFile().delete();
			}
		}
		// The "jar:" URI selects the zip file system provider for this file.
		fs = FileSystems.newFileSystem(URI.create("jar:" + path.toUri().toString()), providerProps);
		return fs;
	}

	/**
	 * Creates a jar (zip) file.
	 * 
	 * @param zipFilePath
	 *            Path of the zip file to create.
	 * @param append
	 *            Keep an existing zip file and add to it instead of replacing it.
	 * @param rootDir
	 *            Directory that entry names are made relative to, or null.
	 * @param sourceDirPaths
	 *            Files and directories to put in the zip file.
	 */
	@SneakyThrows
	public static void createJar(String zipFilePath, boolean append, Path rootDir, Path... sourceDirPaths)
	{
		// Closing the file system at the end of the block writes the archive to disk.
		try (FileSystem zipfs = openZipFileSystem(zipFilePath, append))
		{
			Path root = zipfs.getPath("/");
			for (Path path : sourceDirPaths)
			{
				if (Files.isDirectory(path))
				{
					// Directories are copied by DirectoryCopyVisitor, which receives the same zip
					// root and rootDir.
					Files.walkFileTree(path, new DirectoryCopyVisitor(zipfs, root, rootDir));
				}
				else
				{
					System.out.println("rooDir=[" + rootDir + "] src=[" + path + "]");
					// With rootDir "/p", the file "/p/a/b.txt" becomes the entry "/a/b.txt", and
					// with no rootDir the path string is used as given.
					Path zipEntry = zipfs.getPath(root.toString(), rootDir != null ? rootDir.relativize(path.toAbsolutePath()).toString()
							: path.toString());
					Path parent = zipEntry.getParent();
					if (Files.notExists(parent))
					{
						Files.createDirectories(parent);
					}
					// REPLACE_EXISTING lets an append overwrite an entry of the same name.
					Files.copy(path, zipEntry, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	public static InputStream openUrlStream(URL url, int timeoutSecondsConnect, int timeoutSecondsRead) throws IOException
	{
		URLConnection uc = url.openConnection();
		// Seconds become milliseconds, and zero or negative values leave the connection's default
		// timeout.
		if (timeoutSecondsConnect > 0)
		{
			uc.setConnectTimeout(timeoutSecondsConnect * 1000);
		}
		if (timeoutSecondsRead > 0)
		{
			uc.setReadTimeout(timeoutSecondsRead * 1000);
		}

		// Connecting happens here, so connection errors surface from this call.
		return uc.getInputStream();
	}

	/**
	 * Download a url to a file.<br>
	 * 
	 * @param path
	 *            target path. If there are subdirectories that do not exist, they'll be created.
	 * @param url
	 *            source URL
	 * @param timeoutSecondsConnect
	 *            0 = unlimited
	 * @param timeoutSecondsRead
	 *            0 = unlimited
	 * @return 0 = OK, 1 = Partial content (socket timeout), 2 = client error (404), 3 = server
	 *         error (5xx), 4 = socket timeout, 5 = couldn't connect, 6 = unknown host; other
	 *         I/O errors are rethrown
	 */
	@SneakyThrows
	public static int download(Path path, URL url, int timeoutSecondsConnect, int timeoutSecondsRead)
	{
		// Parent directories are created before any network call, so they remain even when the
		// download fails.
		Files.createDirectories(path.getParent());
		// 999 stays when no HTTP response code can be read, which keeps it outside every range
		// checked below.
		int responseCode = 999;
		long start = System.currentTimeMillis();
		URLConnection uc = url.openConnection();
		long diff = System.currentTimeMillis() - start;

		// Set once any bytes are written, which makes the code tell a stalled transfer apart from
		// one that never started.
		boolean isPartialContent = false;
		if (timeoutSecondsConnect > 0)
		{
			uc.setConnectTimeout(timeoutSecondsConnect * 1000);
		}
		if (timeoutSecondsRead > 0)
		{
			uc.setReadTimeout(timeoutSecondsRead * 1000);
		}

		try (InputStream is = uc.getInputStream())
		{
			try (BufferedInputStream bis = new BufferedInputStream(is))
			{
				try (OutputStream os = Files.newOutputStream(path))
				{
					int read;
					byte[] buffer = new byte[8192];
					while ((read = bis.read(buffer)) > 0)
					{
						isPartialContent = true;
						os.write(buffer, 0, read);
					}
				}
			}
		}
		catch (IOException ex)
		{
			try
			{
				// Non-HTTP connections fail the cast and keep 999.
				responseCode = ((HttpURLConnection) uc).getResponseCode();
			}
			catch (Exception ex2)
			{
			}
			// 1 = Partial content (socket timeout), 2 = client error (404), 3 = server error (5xx),
			// 4 = socket timeout, 5 = couldn't connect, 6 = unknown host
			if (isPartialContent && (ex instanceof SocketTimeoutException))
			{
				// A read timeout after some data returns 1, and the file holds the bytes received
				// so far.
				return 1;
			}
			// HTTP errors reach here as FileNotFoundException for 4xx codes, e.g. a 404 returns 2.
			if ((ex instanceof FileNotFoundException) && (responseCode >= 400) && (responseCode < 500))
			{
				return 2;
			}
			// Any other 4xx or a 5xx code returns 3, e.g. a 503.
			if ((responseCode >= 400) && (responseCode < 600))
			{
				return 3;
			}
			// The remaining cases are told apart by exception type, with a timeout before any data
			// arriving as 4.
			if (ex instanceof SocketTimeoutException)
			{
				return 4;
			}
			if (ex instanceof ConnectException)
			{
				return 5;
			}
			if (ex instanceof UnknownHostException)
			{
				return 6;
			}
			// Any other I/O error reaches the caller unwrapped through SneakyThrows.
			throw ex;
		}
		// 0 means the whole body was copied, including an empty body that leaves an empty file.
		return 0;
	}
}
