/*
 * Drives the per-project build, transfer and launch of an executable for a device, keeping one
 * BinaryServiceStatus per project name in a map held by a single shared instance. Each of
 * generateBinary, transferBinary and runBinary validates the CompileCommand, looks up the
 * project's state and refuses to act while the binary is active or the busy flag is set. The
 * device-specific work is delegated to a BinaryHelper that createHelper picks from the device's
 * helper class name. The helper prepares a job, and its exit code and output decide the returned
 * StatusResult. runBinary calls transferBinary itself when the state does not report the transfer
 * as current, and in debug mode attaches a StandaloneDebugger to the new CommandSession.
 */
package com.garrezo.debug;

import com.garrezo.core.GebCorePreferences;
import com.garrezo.iec61131.compiler.ActionMode;
import com.garrezo.iec61131.compiler.CompileCommand;
import com.garrezo.iec61131.compiler.DeviceConfig;
import com.garrezo.iec61131.compiler.ProjectCompiler;
import com.garrezo.iec61131.scopes.SymbolTableRegistry;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.HashMap;

/**
 * 
 * Service to generate and run executables
 */
public class BinaryManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so all
     * callers share the same project state map and printer.
     */
    private static BinaryManager instance = new BinaryManager();

    /**
     * Keyed by project name; entries are created on first lookup by getBinaryState and never
     * removed here, so flags, descriptors and timestamps persist across calls.
     */
    private HashMap<String, BinaryServiceStatus> binaryStates = new HashMap<>();

    /**
     * Helpers created here receive a PrinterForwarder wrapping the printer current at creation
     * time, so setPrinter only affects actions started afterwards.
     */
    protected OutErrStreamPrinter printer = new ConsoleOutput();
    /**
     * Supplies the command timeout applied to the generate and transfer jobs.
     */
    protected final GebCorePreferences preferences= new GebCorePreferences();
    public static BinaryManager getInstance() {
        return instance;
    }

    /** factory method for a compile command */
    public static CompileCommand createCompiler(SymbolTableRegistry registry,
            DeviceConfig device, String projectName,
            File genDir, String digest, Boolean isDebug) {
        // A fresh session per command; the single debug flag drives both debug and compilerMode,
        // and the project name is stored on the session.
        DebugSession session = new DebugSession(); 
        session.debug = isDebug;
        session.compilerMode = session.debug;
        session.projectName=projectName;
        // The C file path is genDir joined with the file name ProjectCompiler derives from the
        // project name; nothing here checks that the file exists.
        CompileCommand cmd = new CompileCommand(registry, session, device, new File(genDir, ProjectCompiler.cFileName(projectName)));
        cmd.setDigest(digest);
        return cmd;
    }
    
    
    
    /**
     * generate binary (compile C file to executable)
     * 
     * @param compiled compile command of the *.c file
     */
    public StatusResult generateBinary(final CompileCommand compiled, boolean force) {
        StatusResult status = new StatusResult();
        // Validation errors end the call before any project state is looked up or changed.
        if (status.setErrorIfAny(compiled.validate(true, true)).isError())
            return status;
        // A null path, a missing file or a directory is rejected, since the helper builds from
        // this file and works in its parent directory.
        if (compiled.getCFile() == null || !compiled.getCFile().isFile()) {
            return status.setError(MessageFormat.format("C source file does not exists {0}", compiled.getCFile()));
        }
        BinaryServiceStatus binaryStatus = this.getBinaryState(compiled.getProjectName());
        if (binaryStatus.isActive()) {
            return status.setError("Cannot generate the binary while it's running");
        }
        // Returns OK without building when the recorded descriptor matches this device, target,
        // digest and debug flag, unless force is set.
        if (binaryStatus.isGenerated(new BinaryDescriptor(compiled.getDevice().getDeviceName(), compiled.getParams().getTarget(),
                compiled.getDigest(), compiled.isDebug())) && !force) {
            return status.setOk("Binary already generated");
        }
        boolean ok = false;
        // debugEnabled is the per-project busy flag: it is set inside the try and cleared in
        // finally on every exit, so a generate, transfer or run on the same project that arrives
        // while it is set returns busy.
        if (binaryStatus.debugEnabled) {
            return status.setError("busy, cannot execute action");
        }
        try {
            binaryStatus.debugEnabled = true;
            binaryStatus.reset();
            binaryStatus.binaryFile = compiled.getCFile();
            status.serviceStatus = binaryStatus;
            binaryStatus.session = null;
            // The descriptor is rewritten with this command's device, digest, target and debug
            // flag before the job runs; genTimestamp is only set later on success.
            binaryStatus.descriptor.deviceName = compiled.getDevice().getDeviceName();
            binaryStatus.descriptor.cdigest = compiled.getDigest();
            binaryStatus.descriptor.address = compiled.getParams().getTarget();
            binaryStatus.descriptor.binWithDebug=compiled.isDebug();
            BinaryHelper helper = this.createHelper(compiled.getCFile().getParentFile(), compiled.getProjectName(),
                    compiled.getDevice());
            helper.setOutErrStreamPrinter(new PrinterForwarder(this.printer));
            status.payload = helper;             
            // Debug and non-debug builds can differ in support; NOT_AVAILABLE yields NOT_SUPPORTED
            // rather than ERROR, and any other mode goes on to preparation.
            ActionMode supportedOpt=helper.supportsGenerateBin(compiled.isDebug());
            if ( supportedOpt == ActionMode.NOT_AVAILABLE) {
                status.status = StatusCode.NOT_SUPPORTED;
                status.message = MessageFormat.format("Not supported: binary generation {0}",(compiled.isDebug() ? " with debugging" : "") );                    
                return status;
            } else if (helper.generateBinPrepare(compiled)) {
                // The seconds preference is multiplied by 1000, for example 30 becomes 30000.
                status.payload.job.setTimeout(1000 * this.preferences.getPrefCmdTimeoutSecs());
                status.payload.job.execute(true);
                int exitCode = status.payload.job.getResultCode();
                // Success needs both a zero exit code and no errors in the job output; the else
                // branch tells these apart so a zero exit with error output gets its own message.
                ok = 0 == exitCode;
                ok = ok && !status.payload.job.getOutput().hasErrors();
                if (ok) {
                    // genTimestamp records the successful build; the helper's error text is passed
                    // along as the message.
                    binaryStatus.genTimestamp = System.currentTimeMillis();
                    status.message = helper.getErrMsg();
                    return status;
                } else {
                    if (exitCode != 0) {
                        return status.setError(MessageFormat.format(
                                "Gen binary returned error exit code: {0}\n{1}\n{2}",
                                exitCode, status.payload.getErrMsg(),status.payload.job.getOutput()));
                    } else {
                        return status.setError(MessageFormat.format(
                                "Gen binary returned error messages (see console)\n{0}\n{1}",
                                status.payload.getErrMsg(), status.payload.job.getOutput()));
                    }
                }
            } else {
                // A failed preparation returns with the helper's error text and no job is run.
                return status.setError(MessageFormat.format("gen binary failed preparation {0}", helper.getErrMsg()));
            }
        } catch (Exception e) {
            ok = false;
            status.message = "unexpected exception: " + e.getMessage();
            // The exception text becomes the message and the cause is logged.
            CommonUtils.logError("generating binary", e);

        } finally {
            binaryStatus.debugEnabled = false;
        }
        // Only the exception path reaches this point, since every other path returns inside the
        // try, so the status here ends as ERROR.
        status.status = ok ? StatusCode.OK : StatusCode.ERROR;
        return status;
    }

    /**transfer the binary 
     * 
     */
    public StatusResult transferBinary(final CompileCommand compiled, boolean force) {
        StatusResult status = new StatusResult();
        if (status.setErrorIfAny(compiled.validate(true, true)).isError())
            return status;
        BinaryServiceStatus binaryStatus = this.getBinaryState(compiled.getProjectName());
        if (binaryStatus.isActive())
            return status.setError("Cannot transfer the binary while it's running");

        // The debug flag is passed as null here, whereas generateBinary passes the command's debug
        // flag.
        BinaryDescriptor desc= new BinaryDescriptor(compiled.getDevice().getDeviceName(), compiled.getParams().getTarget(),
                compiled.getDigest(),null);
        // An up-to-date transfer for this descriptor returns OK unless force is set; a binary
        // never generated for it is an error.
        if (binaryStatus.isUpdatedAfter(desc) && !force) {
            return status.setOk("Bin already transfered");
        }
        if (!binaryStatus.isGenerated(desc)) {
            return status.setError("Binary not generated");
        }
        // Same busy rule as generateBinary: the flag is set in the try and cleared in finally.
        if (binaryStatus.debugEnabled) {
            return status.setError("busy, cannot execute action");
        }

        boolean ok = false;
        try {
            binaryStatus.debugEnabled = true;
            status.serviceStatus = binaryStatus;
            binaryStatus.session = null;
            // Only device, digest and target are refreshed; unlike generateBinary, the state is
            // not reset and the descriptor's debug flag is left as it was.
            binaryStatus.descriptor.deviceName = compiled.getDevice().getDeviceName();
            binaryStatus.descriptor.cdigest = compiled.getDigest();
            binaryStatus.descriptor.address = compiled.getParams().getTarget();

            BinaryHelper h = this.createHelper(compiled.getCFile().getParentFile(), compiled.getProjectName(),
                    compiled.getDevice());
            h.setOutErrStreamPrinter(new PrinterForwarder(this.printer));
            status.payload = h;
            
            ActionMode supportThis= h.supportsTransferBin();
            if (supportThis == ActionMode.NOT_AVAILABLE) {
                status.status = StatusCode.NOT_SUPPORTED;
                return status;
            } else if (supportThis == ActionMode.NOT_NEEDED) {
                binaryStatus.txTimestamp = System.currentTimeMillis();
                return status.setOk("Nothing to do");
            }
            // A failed preparation returns with the helper's error text and no job is run.
            ok = h.transferBinPrepare(compiled);
            if (!ok) {
                return status.setError(MessageFormat.format("Transfer command failed: {0}", h.getErrMsg()));
            }
            h.job.setTimeout(1000 * this.preferences.getPrefCmdTimeoutSecs());
            h.job.execute(true);
            int exitCode = h.job.getResultCode();
            // Only the exit code is checked here; unlike generateBinary, errors in the job output
            // do not fail the transfer.
            if (exitCode != 0) {
                return status.setError(
                        MessageFormat.format("Transfer command returned error exit code: {0}\n{1}"
                                , exitCode, h.job.getOutput()));
            }

            // ok still holds the preparation result, which is true on this path, so txTimestamp is
            // set after every zero exit.
            if (ok) {
                binaryStatus.txTimestamp = System.currentTimeMillis();
            }

        } catch (Exception xc) {
            // The exception text becomes the message; the final status follows ok.
            status.message = "Unexpected exception in transfer: " + xc.getMessage();
        } finally {
            binaryStatus.debugEnabled = false;
        }

        status.status = ok ? StatusCode.OK : StatusCode.ERROR;
        return status;
    }

    /** run and debug  binary executable
     */
    public StatusResult runBinary(final CompileCommand compiled) {

        StatusResult status = new StatusResult();

        if (status.setErrorIfAny(compiled.validate(true, true)).isError())
            return status;

        String projectName = compiled.getProjectName();
        boolean isDebugMode = compiled.isDebug();
        // Debug runs pass true as the debug flag and other runs pass null, the same null that
        // transferBinary uses.
        BinaryDescriptor desc = new BinaryDescriptor(compiled.getDevice().getDeviceName(), compiled.getParams().getTarget(),
                compiled.getDigest(), isDebugMode ? true : null);
        BinaryServiceStatus binaryStatus = this.getBinaryState(projectName);
        // Attached before the checks so that early refusals also carry the project state.
        status.serviceStatus = binaryStatus;
        if (binaryStatus.isActive()) {
            return status.setError("Binary is already running");
        }

        if (!binaryStatus.isGenerated(desc)) {
            return status.setError(MessageFormat.format("Binary not generated {0}", isDebugMode ? "(debug)" : ""));
        }
        // When the transfer is not current, transferBinary runs first without force and its result
        // replaces status; a result whose status is not OK stops the run.
        if (!binaryStatus.isUpdatedAfter(desc)) {
            status = this.transferBinary(compiled, false);
            if (!status.status.isOk())
                return status;
        }

        // Checked after the transfer because transferBinary sets and clears the same flag itself.
        if (binaryStatus.debugEnabled) {
            return status.setError("busy, cannot execute action");
        }

        boolean ok = false;
        try {
            binaryStatus.debugEnabled = true;
            binaryStatus.session = null;
            binaryStatus.descriptor.deviceName = compiled.getDevice().getDeviceName();
            binaryStatus.descriptor.cdigest = compiled.getDigest();
            binaryStatus.descriptor.address = compiled.getParams().getTarget();
            BinaryHelper h = this.createHelper(compiled.getCFile().getParentFile(), projectName,
                    compiled.getDevice());
            status.payload = h;
            ActionMode supportsRunning = h.supportsRunBin(isDebugMode);
            // Unlike transfer, both NOT_AVAILABLE and NOT_NEEDED refuse the run, and the mode is
            // named in the message.
            if (supportsRunning == ActionMode.NOT_AVAILABLE || supportsRunning == ActionMode.NOT_NEEDED) {
                return status.setError(MessageFormat.format("Cannot run {0} : {1}", (isDebugMode ? "with debug enabled" : ""),supportsRunning));
            }
            
        	ok= h.runBinPrepare(compiled);
        	// The helper's text is kept as the message whether or not preparation succeeded.
        	status.message=h.getErrMsg();

            if (ok) {
                CommandSession session = new CommandSession(projectName, compiled.project, isDebugMode);
                session.setCommand(h.job);
                // startProgram returns null when it accepts the program, otherwise a refusal text
                // that becomes the message.
                String refusal = session.startProgram(compiled.getParams());
                ok = refusal == null;
                if (!ok) {
                    status.message = refusal;
                } else {
                    // The session is stored on the state before the job starts.
                    binaryStatus.session = session;
                    h.jobStart(false);
                    if (isDebugMode) {
                        // the binary serves the debug ports; the debugger connects to them
                        StandaloneDebugger debugger = new StandaloneDebugger(session);
                        // In debug mode the session's state becomes a StandaloneDebugger, which
                        // connects using the command's connection parameters.
                        session.setState(debugger);
                        try {
                            debugger.start(compiled.getParams().getConnectionParams());
                        } catch (RuntimeException e) {
                            // the binary is not left running without its debugger
                            h.job.requestAbort();
                            ok = false;
                            status.message = MessageFormat.format("Debugger could not connect, binary ended: {0}", e.getMessage());
                        }
                    }
                    // Set whenever the program was accepted and the job started, even if the
                    // debugger then failed to connect.
                    binaryStatus.lastStamp = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            ok = false;
            CommonUtils.logError("excepetion in preparing run", e);
            status.message = "unexpected exception in run: " + e.getMessage();
        } finally {
            binaryStatus.debugEnabled = false;
        }

        status.status = ok ? StatusCode.OK : StatusCode.ERROR;
        return status;
    }

    /** get or create the binary status */
    public BinaryServiceStatus getBinaryState(final String projectName) {
        // Returns the stored state for the name, or creates, stores and returns a new one, so
        // every caller for a project shares one object; a null name is an ordinary HashMap key.
        BinaryServiceStatus status = null;
        if (!this.binaryStates.containsKey(projectName)) {
            status = new BinaryServiceStatus();
            this.binaryStates.put(projectName, status);
        } else {
            status = this.binaryStates.get(projectName);
        }
        return status;
    }

    /**
     * The two built-in class names are constructed directly, and any other name is loaded by
     * reflection. A loaded class must have a public constructor taking File, String and
     * DeviceConfig in that order, which differs from the argument order of the built-in
     * constructors. An empty name falls back to BinaryHelperDefault, and any failure prints the
     * stack trace and returns null.
     */
    private BinaryHelper createHelper(final File path, final String projectName, final DeviceConfig device) {

        try {
            
            BinaryHelper h=null;
            String customClass = device.getHelperClass();
            if (StringUtils.isNotEmpty(customClass)) {
                Class<?> cls = null;
                if (customClass.equals(BinaryHelperRemote.class.getName())) {
                    h = new BinaryHelperRemote(projectName, path, device);
                } else if (customClass.equals(BinaryHelperDefault.class.getName())) {
                    h = new BinaryHelperDefault(projectName, path, device);
                } else {
                    cls = Class.forName(customClass);
                    Constructor<?> ctor = cls.getConstructor(File.class, String.class, DeviceConfig.class);
                    h = (BinaryHelper) ctor.newInstance(path, projectName, device);
                }
            } else {
                h = new BinaryHelperDefault(projectName, path, device);
            }
            // The callers set a forwarder again after this, each wrapping the printer current at
            // that moment.
            h.setOutErrStreamPrinter(new PrinterForwarder(this.printer));
            return h;
        } catch (Exception xc) {
            xc.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live map rather than a copy, so changes made by the caller alter the manager's
     * state.
     */
    public HashMap<String, BinaryServiceStatus> getBinaryStates() {
        return binaryStates;
    }
    
    @Override
    public String toString() {
        // Each entry is appended as k=name [state with no separator, in HashMap iteration order,
        // which is unspecified.
        StringBuilder buf=new StringBuilder();
        for (String k : this.binaryStates.keySet()) {
            buf.append(MessageFormat.format("k={0} [{1}",k, binaryStates.get(k).toString())); 
        }
        return buf.toString();
        
    }

    /** get the output stream printer 
     * 
     * @return current printer
     */
    public OutErrStreamPrinter getPrinter() {
        return this.printer;
    }

    public void setPrinter(OutErrStreamPrinter printer) {
        this.printer = printer;
    }

}
