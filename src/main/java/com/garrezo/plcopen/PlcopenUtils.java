/*
 * Writes the parts of a POProject into one directory and returns the files written. Each textual
 * POU becomes a text file named after the POU with its language as extension, and each graphical
 * POU becomes a .fbd model file. The globals as structured text and a summary report are written
 * only when a file name is given. Any IOException is rethrown wrapped in a RuntimeException.
 */
package com.garrezo.plcopen;

import com.garrezo.graphmodel.ModelUtils;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.URI;

public class PlcopenUtils {

	public static List<File> saveAll(POProject plcProject, File localDir, String globalsFileName, String reportFileName ){
		List<File> list = new ArrayList<File>();
		try{
			for( String key: plcProject.getTxtPous().keySet() ){
				// Keys hold the POU name and its language separated by a space, so the key "Motor
				// ST" gives the file Motor.st.
				String[] ss = key.split(" ");
				String pouName = ss[0];
				String language = ss[1];
				StringBuilder text = plcProject.getTxtPous().get(key);
				File f = fileInDir(localDir, pouName+"."+language.toLowerCase());
				// Text is encoded as Latin-1, so characters outside that set do not survive
				// unchanged.
				byte[] buffer = text.toString().getBytes(StringUtils.latin1);
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(buffer);
				fos.close();
				list.add(f);
			}
			for( String key: plcProject.getGraphPous().keySet() ){
				String pouName = key.split(" ")[0];
				File f = fileInDir(localDir, pouName+".fbd");
				ModelUtils.save(plcProject.getGraphPous().get(key), URI.createFileURI(f.toString()));
				list.add(f);
			}
			String vars = plcProject.getGlobalsAsSt();
			// The globals file is skipped when there are no globals or no file name.
			if( vars.length() > 0 && StringUtils.isNotEmpty(globalsFileName) ){
				byte[] buffer = vars.getBytes(StringUtils.latin1);
				File f = new File(localDir, globalsFileName);
				FileOutputStream fos = new FileOutputStream(f);
				fos.write(buffer);
				fos.close();
				list.add(f);}
			if(StringUtils.isNotEmpty(reportFileName)){
				// The report is written with the platform's default encoding and is not added to
				// the returned list.
				File f = new File(localDir, reportFileName);
				FileWriter fos = new FileWriter(f);
				fos.write(plcProject.printSummary());
				fos.close();}
			return list;
		}catch(IOException e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Compares canonical paths to reject names such as "../x" that resolve outside dir; a null dir
	 * means the current directory.
	 */
	private static File fileInDir(File dir, String name) throws IOException {
		File f = new File(dir, name);
		String base = (dir != null ? dir : new File("")).getCanonicalPath();
		// The trailing separator keeps a sibling such as "/out2/a" from matching the base "/out".
		if(!base.endsWith(File.separator)){ base = base + File.separator; }
		if(!f.getCanonicalPath().startsWith(base)){
			throw new IOException("File name outside of directory: "+name);
		}
		return f;
	}
}
