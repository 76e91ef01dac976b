package com.garrezo.util;

import com.garrezo.core.GebEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Singleton holding the application properties, loaded from a plain
 * or an encrypted app.properties resource.
 */
public class AppProperties {

	private static final String PROPERTIES_FILE = "app.properties";
	Properties properties=new Properties();
	
	/**
	 * Created and loaded once on first call; synchronized so concurrent first callers share one
	 * instance.
	 */
	public static synchronized AppProperties getInstance(){
		if(instance ==null){
			instance = new AppProperties(); 
			instance.load();
		}
		return instance;
	}
	
	private static String resourceName(boolean encrypted){
		// The name is resolved against this class's package, and three levels up from
		// com/garrezo/util is the classpath root.
		String path = "../../../"+PROPERTIES_FILE;
		if(encrypted){
			path+=".enc";
		}
		return path;
	}
	
	private void load(){
		InputStream is=null;
		try {
			is = this.getClass().getResourceAsStream( resourceName(false));
			if(is!=null){
				properties.load(is);				
			}else{
				is = this.getClass().getResourceAsStream(resourceName(true));
				if(is!=null){
					CipherFiles cf = new CipherFiles(true);
					// The key is the version string plus this class name, and exportEncrypted must
					// build the same key.
					properties = cf.readProperties(is, GebEnvironment.getVersion2() + AppProperties.class.getCanonicalName());
				}else{
					// no properties file
					return;
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		StringUtils.trimValues(properties); 
	}
	
	/**
	 * Write an encrypted app.properties file from source app.properties file.
	 */
	protected static void exportEncrypted(File file){
		try{
			CipherFiles cf = new CipherFiles(true);
			// Reads the plain resource and writes it encrypted with the same key that load() uses
			// to decrypt.
			InputStream in = AppProperties.class.getResourceAsStream(resourceName(false));	
			OutputStream out = new FileOutputStream(file);
			cf.copyStream(in, out, GebEnvironment.getVersion2() + AppProperties.class.getCanonicalName(),true);
			in.close();
			out.close();
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}

	private static AppProperties instance;
	
	public static void main(String[] args){		
	}
}
