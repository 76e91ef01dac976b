/*
 * Bundles one compile request (symbol-table registry, debug session settings, target device,
 * generated C file and a digest) and turns it into text for build tools. interpolate fills
 * {GEB_...} placeholders, and runArgs renders the session settings as flags. Both read the digest
 * field as it stands, and only getDigest fills an empty digest from the registry's compiler, so
 * call getDigest or setDigest first when the digest should appear. validate reports the first
 * problem as a string instead of throwing.
 */
package com.garrezo.iec61131.compiler;

import com.garrezo.debug.DebugSession;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.util.FileUtil;
import com.garrezo.util.StringUtils;

import java.io.File;

/** Original compilation request.
 */
public class CompileCommand {

    protected final DeviceConfig device;   
    protected final File cFile;          
	protected final DebugSession params;
    
	/**
	 * Empty means unknown; getDigest then asks the registry and caches the answer.
	 */
	protected String digest = "";		// this is modifiable
    public final SymbolTableRegistry project;

	public CompileCommand(SymbolTableRegistry streg, DebugSession pars, DeviceConfig dev, File cFile) {
        project= streg;
        device = dev;
        this.cFile=cFile;
		this.params = pars;
	}
	
	// Replaces the {GEB_...} placeholders with the values of this command
	public String interpolate(String s) {
	    // Each step throws when its token occurs but the value is null; for example, a template
	    // with {GEB_CFILE} and no C file fails with "Interpolate variable {GEB_CFILE} missing - ".
	    String ret=s;
	    ret= replaceTokenWithDefault(ret,"{GEB_PROJECT_ORI}", params.projectName, "project name");
	    ret= replaceTokenWithDefault(ret,"{GEB_PROJECT}", StringUtils.sanitizeIdentifier(params.projectName), "project name clean");
	    ret= replaceToken(ret,"{GEB_CFILE}", this.cFile==null?null : this.cFile.getName())	;
	    ret= replaceToken(ret,"{GEB_CDIR}", this.cFile==null?null : FileUtil.normalizePath(this.cFile.getParentFile()))	;
	    // The digest is used as stored, so an unset digest yields an empty string here rather than
	    // an error.
	    ret= replaceToken(ret,"{GEB_CDIGEST}", digest);
	    ret= replaceToken(ret,"{GEB_DEBUG_MODE}", this.params.debug?"DEBUG":"NORMAL");
        ret= replaceToken(ret,"{GEB_RUNARGS}", runArgs());
        // An empty target address becomes null, so a template that needs it fails with the
        // descriptive message.
        ret= replaceTokenWithDefault(ret,"{GEB_TARGET_ADDRESS}", StringUtils.isEmpty(params.getTargetAddress())? null: this.params.getTargetAddress(), "Target address (IP or some device specific URI)"); 
        ret= replaceToken(ret,"{GEB_DEVICE}", device.getDeviceName());
        // Any placeholder still left is unknown. The greedy regex keeps the text from the last
        // {GEB_ on the line, and that text is cut to 18 characters when it is longer than 20.
        if (ret.contains("{GEB_")) {
            String invalid=ret.replaceAll(".*\\{GEB_","{GEB_");
            if (invalid.length()>20) invalid=invalid.substring(0,18);
            throw new RuntimeException("Could not interpolate value, starting with: "+invalid+" ... ");
        }
        return ret;
    }

    /**
     * Flags come out in a fixed order and trimmed; for example, debug with option o, digest ab12,
     * flagC, valueT 5, valueN 2 and verbosity 0 gives "-d -eo -Tab12 -c -t5 -n2".
     */
    public String runArgs() {
	    String ret="";
        if (this.params==null) return ret;
        if (this.params.debug) {
            ret+=" -d";
            ret+=" -e"+params.getDebugOption();
        }
	    if (StringUtils.isNotEmpty(digest)) {
	        ret+=" -T"+digest;
        }
	    if (this.params.flagP) {
	        ret+=" -p";
	    }
	    if (this.params.flagC) {
	        ret+=" -c";
	    }
	    // -t and -n are always added, whatever their values.
	    ret+=" -t"+params.valueT;
        ret+=" -n"+params.valueN;
        if (StringUtils.isNotEmpty(params.valueP)) {
            ret += " -P" + params.valueP;
        }
        if (this.params.verbosity>0) {
            ret+=" -v"+params.verbosity;
        }        
        return ret.trim();
    }
    private static String replaceToken(String s1, String token, String value) {
	    return replaceTokenWithDefault(s1, token, value, "");
	}
	/**
	 * A template without the token is returned untouched, so a null value only fails when the
	 * token is used. replace swaps every occurrence, and dflt only labels the error.
	 */
	private static String replaceTokenWithDefault(String s1, String token, String value, String dflt) {
	    if ( !s1.contains(token)) {
	        return s1;
	    }
        if ( value==null) {
            throw new RuntimeException("Interpolate variable "+ token+" missing - "+dflt);
        }
        return s1.replace(token, value);
    }

    
    public void setDigest(String digest) {
		this.digest = digest;
	}
	
	public String getProjectName()  { return this.params.projectName; }
	
	public String getDigest() {
	    if (StringUtils.isEmpty(digest)) {
            this.digest = project.getOrCreateCompiler(params.projectName).getCSourceDigest();
        }
	    return this.digest;
    }
	public DeviceConfig getDevice() { return device; }
    public File getCFile() { return cFile; }
    
	public boolean isDebug() { return params.debug; }
	public DebugSession getParams() { return params; }
    
    
	/** Checks the command for problems.
	 * @return a description of the problem or null if no errors were detected
	 */
	public String validate(boolean nameRequired, boolean cRequired) {
        
        // Checks run in order and the first failure wins; with nameRequired, the digest lookup may
        // query the registry.
        if (this.project==null || this.params==null ) {
            return "streg null or launchpars null";
        }
        if (!DeviceConfig.isUsable(this.device)) { 
            return   "Device invalid or disabled  "+device.getDeviceName(); 
        }
        if (cRequired && (this.cFile==null || !this.cFile.isFile() )) {
            return "No valid C source "+this.cFile;
        }
        if (nameRequired && StringUtils.isEmpty(this.getDigest())) {
            return "Empty token (required)";
        }          
        if (StringUtils.isEmpty(this.getProjectName())) {
            return "Empty project?  "+this.getProjectName(); 
        }
        return null;
    }

}
