/*
 * Eclipse NLS holder for the user-visible texts of this package. At class load the static
 * initializer reads the bundle named by BUNDLE_NAME and assigns each public static String field
 * the value of the key with the same name. The fields are not final because NLS assigns them
 * reflectively.
 */
package com.garrezo.debug;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, resolved relative to this class's loader.
	 */
	private static final String BUNDLE_NAME = "com.garrezo.debug.messages";

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}

	/**
	 * Field names follow Class_Key; renaming a field without renaming its key in the properties
	 * file breaks the link, and NLS then fills the field with a placeholder text rather than the
	 * message.
	 */
	public static String BinaryHelperDefault_ErrGenBin;
	public static String BinaryHelperDefault_ErrTransfBin;
	public static String BinaryHelperDefault_ExcepRunBin;
	public static String BinaryHelperDefault_Inconsistent;
	public static String BinaryHelperDefault_NoAutBinTrxSup;
	/**
	 * Used as a java.text.MessageFormat pattern with one argument, the debug-mode suffix, so any
	 * apostrophe in its text must be doubled.
	 */
	public static String BinaryHelperDefault_NotSupported;
	/**
	 * Concatenated with the debug-mode suffix rather than formatted, so its text is used as
	 * written.
	 */
	public static String BinaryHelperDefault_RunBinNotSup;
	public static String BinaryHelperRemote_BinaryHelperDefault_ErrRunBin;
	public static String BinaryHelperRemote_ErrRunBin;
	public static String BinaryHelperRemote_ErrTrxSrc;
	/**
	 * Formatted by MessageFormat with the debug-mode suffix as its one argument.
	 */
	public static String BinaryHelperRemote_GenBinNotSup;
	/**
	 * Formatted by MessageFormat with the rejected ActionMode as its one argument.
	 */
	public static String BinaryHelperRemote_Inconsistent;
	/**
	 * Formatted by MessageFormat with the debug-mode suffix as its one argument.
	 */
	public static String BinaryHelperRemote_RunBinNotSup;
	public static String DebuggerClient_AbortingComm;
	public static String DebuggerClient_BadFormat;
	public static String DebuggerClient_BadPorts;
	public static String DebuggerClient_Closed;
	public static String DebuggerClient_ClosingSoc;
	public static String DebuggerClient_ConnOk;
	public static String DebuggerClient_ConnToPort;
	public static String DebuggerClient_CouldConnEv;
	public static String DebuggerClient_CouldConnReq;
	public static String DebuggerClient_CouldntParse;
	public static String DebuggerClient_DidntRespond;
	public static String DebuggerClient_ErrInit;
	public static String DebuggerClient_ErrorOpeningConns;
	public static String DebuggerClient_ErrReadingEv;
	public static String DebuggerClient_ErrReadingEvClosing;
	public static String DebuggerClient_EvThreadCreated;
	public static String DebuggerClient_FatalErr;
	public static String DebuggerClient_FatalIO;
	public static String DebuggerClient_InvalidPort;
	public static String DebuggerClient_RecResponse;
	public static String GebDebugTarget_CannotSusp;
	public static String GebDebugTarget_CannotTerminate;
	public static String GebDebugTarget_CantDiscon;
	public static String GebDebugTarget_ErrResum;
	public static String GebDebugTarget_ErrRetrVar;
	public static String GebDebugTarget_ErrSusp;
	public static String GebDebugTarget_ErrTerm;
	public static String GebDebugTarget_ExcepAddBr;
	public static String GebDebugTarget_ExcepChBr;
	public static String GebDebugTarget_ExcepRemBr;
	public static String GebDebugTarget_NoEventType;
	public static String GebDebugTarget_NotSusp;
	public static String GebDebugVariable_AtNoWrite;
	public static String GebDebugVariable_CannotWrite;
	public static String GebDebugVariable_DateNoWrite;
	public static String GebDebugVariable_DtNoWrite;
	public static String GebDebugVariable_INOUTNoWrite;
	public static String GebDebugVariable_InvalidExpr;
	public static String GebDebugVariable_MultiNoWrite;
	public static String GebDebugVariable_NoAutStruct;
	public static String GebDebugVariable_PtrNoWrite;
	public static String GebDebugVariable_ReqFail;
	public static String GebDebugVariable_StrNoWrite;
	public static String GebDebugVariable_VarNotFound;
	public static String GebWatchpoint_Watchpoint;
	public static String IecRunner_AddReq;
	public static String IecRunner_CloseNotEnd;
	public static String IecRunner_CmdNotPou;
	public static String IecRunner_CmdNotSusp;
	public static String IecRunner_CreatedSocks;
	public static String IecRunner_CreatSock;
	public static String IecRunner_Done;
	public static String IecRunner_Done1;

	public static String IecRunner_DoneVars;
	public static String IecRunner_DyingDead;
	public static String IecRunner_endCause;
	public static String IecRunner_EndedExec;
	public static String IecRunner_ErrOpSocks;
	public static String IecRunner_ErrPorts;
	public static String IecRunner_FinishedOnce;
	public static String IecRunner_GlobaScope;
	public static String IecRunner_IntrStarted;
	public static String IecRunner_loc;

	public static String IecRunner_NoProgs;
	public static String IecRunner_NoProgsToRun;
	public static String IecRunner_OtherRunning;
	public static String IecRunner_ProcessingReq;
	public static String IecRunner_ProgHadPro;
	public static String IecRunner_SocketsInit;
	public static String IecRunner_StackFras;
	public static String IecRunner_StartingExec;
	public static String IecRunner_StartingOnce;
	public static String IecRunner_State;
	public static String IecRunner_SuspAborted;
	public static String IecRunner_TermHostReq;

	public static String IecRunner_Termin;
	public static String IecRunner_TogBrkpTo;
	public static String IecRunner_Unexp;
	public static String IecRunner_UnexpSim;
	public static String IecRunner_UnkCom;
	public static String IecRunnerClient_BadBrLocation;
	public static String IecRunnerClient_CantWriteVar;
	public static String IecRunnerClient_CouldnStartDebugClient;
	public static String IecRunnerClient_CouldntParse;
	public static String IecRunnerClient_EnvEv;
	public static String IecRunnerClient_ErrBr;
	public static String IecRunnerClient_ErrRetrVars;
	public static String IecRunnerClient_FatarErrEv;
	public static String IecRunnerClient_Malformed;

	public static String IecRunnerClient_ShutdownReason;
	public static String IecRunnerClient_UnexpEv;
	public static String IecRunnerClient_UnexpEventState;
	public static String IecRunnerClientInterpreter_evRec;
	public static String OutErrStreamPrinter_WriteFailed;

	public static String ProcessBin_EndedBinExec;
	public static String ProcessBin_StartingBinExec;
	public static String ProcessGeb_FiringCreate;
	public static String ProcessGeb_FiringTerminate;
	public static String ProcessGeb_GebProc;
	public static String ProcessInterpreter_GebIntr;
	public static String ProcessInterpreter_TermUser;
	public static String ReaderBinEor_Abort;
	public static String ReaderBinEor_TimeoutReading;
	public static String RunnerSessionInterp_CantExec;
	public static String RunnerSessionInterp_CantExecErrs;
	public static String RunnerSessionInterp_NoProgs;
	public static String StackFrame_VarNotFound;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
