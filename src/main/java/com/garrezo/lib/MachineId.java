/*
 * Builds a text identifier for this machine. It tries network interface hardware addresses first,
 * then Windows directory attributes, then the fixed value E0. The regular form combines all
 * addresses into one value and is cached in static fields for an hour. The alternative form lists
 * each part separately and is rebuilt on every call. Each probe swallows its exceptions and
 * returns an empty string, which buildId treats as a signal to try the next source.
 */
package com.garrezo.lib;

import com.garrezo.util.StringUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Generates a stable machine identifier based on network hardware (preferred) 
 * or disk attributes (fallback).
 *
 */
public class MachineId {
	
	private static String cached;
	private static long timeCached;
	private static long cacheDuration = 60*1000*60; //one hour
	
	/** 
	 * Returns an identifier supposed to be unique to the machine, built from the hardware
	 * addresses of the network interfaces or, failing that, from Windows disk attributes.
	 * "E0" is returned if neither can be determined. The regular value is cached for one hour.
	 * @param alternative True to get the uncached, more detailed variant */
	public synchronized static String getMachineId(boolean alternative) {
		
		if (alternative) return buildId(true);
		
		// The cache is rebuilt when empty or older than cacheDuration. The method is synchronized,
		// so concurrent callers share one build.
		if (cached == null || timeCached + cacheDuration < System.currentTimeMillis()) {
			cached = buildId(false);
			timeCached = System.currentTimeMillis();
		}
		return cached;
	}
	
	private static String buildId(boolean alternative){
		String s = networkId(alternative);
		if (!StringUtils.isEmpty(s)) return s;

		s = diskId(alternative);
		if (!StringUtils.isEmpty(s)) return s;

		return "E0";
	}
	
	/** Constructs identifier based on values returned by <code>NetworkInterface.getHardwareAddress</code> */
	private static String networkId(boolean alternative){	
		try {
			
			int count = 0;
			
			StringBuilder name = new StringBuilder();
			// Only the first digit of count is kept, so 12 interfaces show as "1".
			name.append("M0"); // second character is replaced by the number of interfaces found
			byte [] macAdd = null;
			 Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			    while(interfaces.hasMoreElements())
			    {
			        NetworkInterface network = interfaces.nextElement();

			        // Skips interfaces by display name as well as loopback and virtual ones, so
			        // they neither count nor change the id.
			        if (network.getDisplayName().contains("WAN Miniport")) continue;
			        if (network.isLoopback() || network.isVirtual()) continue;
			    	
			      count++;
			       
			      if (alternative){
					name.append("-").append(toHex(network.getHardwareAddress()));
			      }
			      else macAdd = xorBytes(macAdd, network.getHardwareAddress());

			  }
			 name.setCharAt(1, String.valueOf(count).charAt(0));
			 if (count > 0) {
				 // Example: addresses 001122334455 and 001122334454 xor to 000000000001, giving
				 // "M2-000000000001".
				 if (!alternative) name.append("-").append(toHex(macAdd));
				 return name.toString().toUpperCase();

			 }

			// No qualifying interface gives an empty string, which sends buildId to diskId.
			return "";
	  } catch (Exception e)
	      {return "";}
	}

	/** 
	 * Constructs identifier based on the modification time of 'NOCLOSE.PIF' in the Windows directory
	 * and the total space of the root of that directory. Returns an empty string if they cannot be read. */
	private static String diskId(boolean alternative){
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("W2-");
			long time = 0;
			long x = 0;

			File pif = windowsDir();
			if (pif != null) pif = new File(pif, "NOCLOSE.PIF");
			// lastModified is 0 when NOCLOSE.PIF does not exist.
			if (pif != null) time = pif.lastModified();

			File parent = null;
			while ((parent = pif.getParentFile()) != null) pif = parent;
			x = pif.getTotalSpace();

			if (alternative) sb.append(time).append("-").append(x);
			else sb.append(time ^ x);
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	/** returns the Windows directory, or null if non Windows, or cannot determine it*/
	private static File windowsDir(){
		try{
		String dir = System.getenv("windir");
		// Both spellings of the variable are tried before giving up.
		if(StringUtils.isEmpty(dir)) dir = System.getenv("WINDIR");
		if(StringUtils.isEmpty(dir)) return null;
		
		File winDir = new File(dir);
		return winDir.isDirectory()?winDir:null;
		}catch (Exception e){return null;}
	}

	/** returns logical xor of bytes sequences. Missing bytes are filled with 0 */
	public static byte[] xorBytes(byte[] k1, byte[] k2) {
		if (k1 == null && k2 == null) return new byte[0];
		// The result is as long as the longer input. Example: {1,2,3} and {1} give {0,2,3}.
		int maxLen = k1 != null ? k1.length : k2.length;
		if (k2 != null && k2.length > maxLen) maxLen = k2.length;
		byte[] result = new byte[maxLen];
		for (int i = 0; i < maxLen; i++) {
			byte b1 = (k1 != null && k1.length > i) ? k1[i] : 0;
			byte b2 = (k2 != null && k2.length > i) ? k2[i] : 0;
			result[i] = (byte) (b1 ^ b2);
		}

		return result;
	}

	/** 
	 * Converts a sequence of bytes to hexadecimal equivalent. Negative bytes are added 256 in order to keep the values positive. */
	public static CharSequence toHex(byte[] bytes) {
		if (bytes == null) return "";
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			int i = b;
			// Maps bytes into 0..255, zero-padded to two digits. Example: 127, -128 and -1 give
			// "7f80ff", as printed by main.
			if (i < 0) i += 256;
			if (i < 16) sb.append("0");
			sb.append(Integer.toHexString(i));
		}
		return sb;
	}
	
	/** Prints some values on screen*/
	public static void main(String [] args){
		byte [] b = new byte[]{127,-128,-1};
		System.out.println(toHex(b));
		System.out.println(buildId(false));
		System.out.println(buildId(true));
		System.out.println(diskId(false));
		System.out.println(diskId(true));
		
	}
}
