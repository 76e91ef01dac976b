/*
 * Builds a machine identifier by trying sources in order of preference: the motherboard serial,
 * then the serial of the Windows drive, then the creation stamp of a well-known folder, and
 * finally a fixed fallback. The Windows-only probes either write a small VBScript to a temp file
 * and run it through cscript, or run dir through cmd, and then read the output. getMachineId
 * caches the result in static fields for one hour under the class lock. getMacId separately
 * combines the hardware addresses of network adapters.
 */
package com.garrezo.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;

import com.garrezo.core.GebEnvironment;

public class MachineFingerprint 
{

	private static String cachedId;
	private static long cachedTime;
	private static long cacheDurationMillis = 1 * 3600 * 1000L;

	public synchronized static String getMachineId(boolean forTesting) 
	{
		// Test calls bypass the cache and leave it untouched, so every such call rebuilds the id.
		if (forTesting)
			return buildId(true);
		// Rebuilds when nothing is cached yet, or when more than an hour has passed since the last
		// build.
		if (cachedId == null  || (cachedTime + cacheDurationMillis  < System.currentTimeMillis()) ) 
		{
			cachedId = buildId(false);
			cachedTime = System.currentTimeMillis();
		}
		return cachedId;
	}


	private static String buildId(boolean forTesting) 
	{
		String bid = null;
		String bdId = getBoardSerial();
		// An empty reply or the literal NONE counts as no serial, so the next source is tried.
		if (!StringUtils.isEmpty(bdId) && !bdId.equals("NONE")) 
		{
			bid = "M" + bdId;
		}
		if (bid == null) 
		{
			String csdId = getDriveSerial();
			if (!StringUtils.isEmpty(csdId) && !csdId.equals("NONE")) 
			{
				bid = "D" + csdId;
			}
		}
		if (bid == null) 
		{
			String ts = getFolderStamp();
			if (!StringUtils.isEmpty(ts)) 
			{
				bid = "TS" + ts;
			}
		}
		if (StringUtils.isEmpty(bid)) 
		{
			bid = "E0";
		}
		// Off Windows every probe returns empty or null, so the id becomes E0 plus the upper-cased
		// OS name.
		if (!GebEnvironment.isWindows()) 
		{
			bid = bid + GebEnvironment.getOsName().toUpperCase();
		}
		return normalize(bid);
	}

	private static String normalize(String str) {
		if(str == null)
			return "";
		// Every character outside A-Z and 0-9 becomes a dash; for example, a board serial AB 12.3
		// yields MAB-12-3.
		return str.toUpperCase().replaceAll("[^A-Z0-9]", "-");
	}

	public static String getMacId(boolean forTesting) {
		try {
			StringBuilder mac = new StringBuilder();
			mac.append("M0");
			int cnt = 0;
			NetworkInterface nic;
			byte[] fd = null;
			Enumeration<NetworkInterface> nics = NetworkInterface
					.getNetworkInterfaces();
			while (nics.hasMoreElements()) 
			{
				nic = nics.nextElement();
				// Skips dial-up miniports, loopback and virtual adapters, and also any adapter
				// without a hardware address.
				if (nic.getDisplayName().contains("WAN Miniport")
						|| nic.isLoopback() || nic.isVirtual())
					continue;
				byte[] b = nic.getHardwareAddress();
				if (b == null)
					continue;
				cnt++;
				if (forTesting) {
					mac.append("-").append(toHex(b));
					continue;
				}
				// Outside test mode the addresses are folded together byte by byte with XOR, so
				// the result does not depend on the order in which the interfaces are listed.
				fd = xorBytes(fd, b);
			}
			// The placeholder digit after M is replaced by the count of adapters used; with no
			// such adapter the method returns an empty string.
			mac.setCharAt(1, (("" + cnt).charAt(0)));
			if (cnt > 0) {
				if (!forTesting) {
					mac.append("-").append(toHex(fd));
				}
				return mac.toString().toUpperCase();
			}
			return "";
		} catch (Exception e) {
			return "";
		}
	}

	public static String getFolderStamp() 
	{
		try 
		{
			//Check Program Files Folder
			String pf = getDirStamp(System.getenv("ProgramFiles"));
			if (pf != null) 
			{
				return "P ".concat(pf);
			}

			//Check Temporary Folder
			pf = getDirStamp(System.getenv("TEMP"));
			if (pf != null) 
			{
				return "TEMP ".concat(pf);
			}

			//Check TMP Folder
			pf = getDirStamp(System.getenv("TMP"));
			if (pf != null) 
			{
				return "TMP ".concat(pf);
			}

			return null;
		}
		catch (Exception e) 
		{
			return null;
		}
	}

	public static String getDirStamp(String path) {
		try {
			if (path == null || path.equals(""))
				return null;
			if (!GebEnvironment.isWindows())
				return null;

			//Run Dir command
			Process process;
			process = Runtime.getRuntime().exec("cmd /c dir \"" + path + "\" /tc");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// Only the sixth line of the listing is kept. With fewer lines sDir stays empty, the
			// substring below throws, and the catch turns that into null.
			int lineCount = 1;
			String line;
			String sDir = "";
			//Get the 6th line
			while ((line = reader.readLine()) != null) 
			{
				if (lineCount == 6)
				{
					sDir = line;
				}
				lineCount++;
			}
			reader.close();

			//Clean the line
			sDir = sDir.replaceAll(" ", "");

			//Format Date & time
			sDir = sDir.substring(0, 10) + " " +  sDir.substring(10, 16);
			sDir = sDir.trim().toUpperCase();
			return sDir;
		} catch (Exception e) {
			return null;
		}
	}


	public static byte[] xorBytes(byte[] f, byte[] s) {
		// The result is as long as the longer input, and the shorter input is treated as
		// zero-padded, so each byte is f[q] XOR s[q]; a null side contributes zeros.
		if (f == null && s == null)
			return new byte[] {};
		int tindx = 0;
		byte tbyte = 0;
		byte[] r;
		int len = f != null ? f.length : s.length;
		if (s != null && s.length > len) {
			len = s.length;
		}
		r = new byte[len];
		for (int q = 0; q < len; q++) {
			tbyte = 0;
			tbyte |= f != null && f.length > q ? f[q] : 0;
			tbyte ^= s != null && s.length > q ? s[q] : 0;
			r[q] = tbyte;
		}
		return r;
	}

	public static CharSequence toHex(byte[] ab) {
		if (ab == null)
			return "";
		StringBuilder hex = new StringBuilder();
		for (byte b : ab) {
			// Java bytes are signed, so negatives are shifted into 0-255; a byte of -1 gives 255
			// and prints as ff, and values under 16 get a leading zero.
			int hb = ((int) b);
			if (hb < 0)
				hb += 256;
			if (hb < 16) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(hb));
		}
		return hex;
	}

	public static String getBoardSerial() 
	{
		String result = null;
		FileWriter fw = null;
		BufferedReader input = null;
		try 
		{
			if (GebEnvironment.isWindows()) 
			{
				// The script asks WMI for Win32_BaseBoard and echoes the first serial number; only
				// the first output line is read.
				File file = File.createTempFile("realhowto", ".vbs");
				file.deleteOnExit();
				fw = new FileWriter(file);

				String vbs = "Set objWMIService = GetObject(\"winmgmts:\\\\.\\root\\cimv2\")\n"
						+ "Set colItems = objWMIService.ExecQuery _ \n"
						+ "   (\"Select * from Win32_BaseBoard\") \n"
						+ "For Each objItem in colItems \n"
						+ "    Wscript.Echo objItem.SerialNumber \n"
						+ "    exit for  ' do the first cpu only! \n" + "Next \n";

				fw.write(vbs);
				fw.close();
				Process p = Runtime.getRuntime().exec("cscript //NoLogo " + file.getPath());
				input = new BufferedReader(new InputStreamReader(p.getInputStream()));
				result = input.readLine();
			}
			return result == null ? "" : result.toUpperCase().trim();
		} 
		catch (Exception ex) 
		{
			return "";
		} 
		finally 
		{
			try 
			{
				fw.close();
			} 
			catch (Exception e) {
			}
			try 
			{
				input.close();
			} 
			catch (Exception e) {
			}
		}
	}
	private static File getWindowsDir()
	{
		try
		{
			String wdir = System.getenv("windir");

			if(StringUtils.isEmpty(wdir))
			{
				wdir = System.getenv("WINDIR");
			}
			if(StringUtils.isEmpty(wdir))
			{
				return null;
			}

			final File f = new File(wdir);
			return f.isDirectory() ? f : null;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	public static String getDriveSerial() {
		final File windir = getWindowsDir();
		char driveLetter = ' ';
		try {
			driveLetter = windir.getCanonicalPath().toString().charAt(0);
		} catch (Exception e) {
		}
		// Falls back to drive C when the Windows directory cannot be found or its path does not
		// start with a letter.
		if(!Character.isLetter(driveLetter))
			driveLetter = 'C';
		String result = null;
		FileWriter fw = null;
		BufferedReader in = null;
		try {
			if (GebEnvironment.isWindows()) {
				File file = File.createTempFile("realhowto", ".vbs");
				file.deleteOnExit();
				fw = new FileWriter(file);

				String vbs = "Set objFSO = CreateObject(\"Scripting.FileSystemObject\")\nSet colDrives = objFSO.Drives\nSet objDrive = colDrives.item(\""+driveLetter+"\")\n"
						+ "Wscript.Echo objDrive.SerialNumber";

				fw.write(vbs);
				fw.close();

				Process p = Runtime.getRuntime()
					.exec("cscript //NoLogo " + file.getPath());
				in = new BufferedReader(
						new InputStreamReader(p.getInputStream()));
				result = in.readLine();
				in.close();
			}
			return result == null ? "" : result.toUpperCase().trim();
		} catch (Exception ex) {
		} finally {
			try {
				fw.close();
			} catch (Exception e) {
			}
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return "";
	}

	public String getStatus() {
		return "?";
	}

	public static void main(String[] args) {
		System.out.println(buildId(false));
	}
}
