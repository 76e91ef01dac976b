/*
 * Wraps a DebugMessage as a typed debugger event. Static factories create a target-side Event
 * message, stamp its type character and append fields in a fixed order; the getters read the same
 * positions back, so each factory and its getters must agree on field indexes. The public
 * constructor decodes the type from an existing message, and ended builds an ENDED event with no
 * message at all. describe renders the type-specific fields as text.
 */
package com.garrezo.debug;

import java.io.IOException;
import java.text.MessageFormat;

import com.garrezo.iec61131.scopes.SymbolTableRegistry;

public class RunnerEvent {
	/**
	 * Single-bit flags meant to be combined with OR and rendered by describeFlags.
	 */
	public static final int FLAG_AT=1<<0;
	public static final int FLAG_GLOB=1<<1;
	public static final int FLAG_LINKS=1<<2;
	public static final int FLAG_AUTO=1<<3;
	public static final int FLAG_STAT=1<<4;
	public static final int FLAG_OUT=1<<5;
	public static final int FLAG_EXT=1<<6;
	public static final int FLAG_HID=1<<7;
	
	/**
	 * Plain integer event identifiers named by eventName, separate from EventType.
	 */
	public static final int SUSPENSION=9;
	public static final int END_PPROG=10;
	public static final int END_FUNC_FB=11;
	public static final int END_CYCLE=12;
	public static final int INVALID_ID=-2;
	public static final int NO_ID=-1;
	
	/**
	 * Joins the names of the set flags with '|' and drops the trailing bar, so FLAG_GLOB|FLAG_OUT
	 * (34) gives "GLOB|OUT" and 0 gives an empty string.
	 */
	public static String describeFlags(int flags) {
		String flagsStr="";
		if ((flags & FLAG_AT)!=0) flagsStr+="AT|";
		if ((flags & FLAG_GLOB)!=0) flagsStr+="GLOB|";
		if ((flags & FLAG_LINKS)!=0) flagsStr+="LINKS|";
		
		if ((flags & FLAG_AUTO)!=0) flagsStr+="AUTO|";
		if ((flags & FLAG_STAT)!=0) flagsStr+="STAT|";
		if ((flags & FLAG_OUT)!=0) flagsStr+="OUT|";
		if ((flags & FLAG_EXT)!=0) flagsStr+="EXT|";
		if ((flags& FLAG_HID)!=0) flagsStr+="HID|";
		if (flagsStr.length()>0) 
			flagsStr=flagsStr.substring(0, flagsStr.length()-1);
		return flagsStr;
	}
	public static String eventName(int evt) {
		if (evt==END_CYCLE) return "END_CYCLE";
		if (evt==END_PPROG) return "END_PPROG";
		if (evt==SUSPENSION) return "SUSPENSION";
		if (evt==END_FUNC_FB) return "END_FUNC_FB";
		return "?";
	}
	/*
	 * ====================
	 * Events implementation
	 */
	public EventType eventType;
	/**
	 * Only setHandled and isHandled touch this flag; nothing else in the event reads it.
	 */
	private boolean handled;
	/**
	 * Caches for decoded fields. The getters fill them lazily, and ended sets the end fields
	 * directly when there is no message.
	 */
	private EndReason endReason=null;
	private String endMessage=null;
	private DebugValue content=null;
	private ReportHeader preamble;
	private DebugMessage data;

	/**
	 * A null message leaves eventType null.
	 */
	public RunnerEvent(DebugMessage data) {
		this.data=data;
		eventType=data!=null ? EventType.fromCode(data.getTypeCode()) : null;
	}
	/**
	 * Creates an empty target Event message and stamps it with the type's character code before
	 * any fields are added.
	 */
	private RunnerEvent(Cbor cbor,EventType type) {
		eventType=type;
		data=new DebugMessage(cbor, Endpoint.MTarget, MessageKind.Event);
		data.setTypeCode(type.code);
	}
	
	/**
	 * Builds an ENDED event without a message. The reason and text go straight into the caches,
	 * which getEndReason and getEndMessage return before consulting data.
	 */
	public static RunnerEvent ended(EndReason reason,String msg) {
		RunnerEvent e=new RunnerEvent(null);
		e.eventType=EventType.ENDED;
		e.endReason=reason;
		e.endMessage=msg;
		return e;
	}

	public static RunnerEvent ofState(Cbor cbor,EventType type) {
		return new RunnerEvent(cbor, type);
	}
	
	/**
	 * The field order is 0 suspended flag as 1 or 0, 1 token, 2 message, matching isSuspended,
	 * getToken and getMessage.
	 */
	public static RunnerEvent init(Cbor cbor, String runnerToken, boolean suspended,String msg) {
		RunnerEvent evt=new RunnerEvent(cbor,EventType.INIT);
		evt.data.addField(DebugValue.ofLong(suspended ? 1 : 0));
		evt.data.addField(DebugValue.ofString(runnerToken,true));
		evt.data.addField(DebugValue.ofString(msg,true));
		return evt;
	}
	public boolean isSuspended() {
		// Any value other than 0 counts as suspended.
		return  data.getIntField(0, 1)==0 ? false : true;
	}
	public String getToken() {
		return  data.getStringField(1, "?");
	}
	public String getMessage() {
		return  data.getStringField(2,"");
	}
	
	/**
	 * The field order is 0 cause code, 1 project, 2 file, 3 line and 4 pouId, which is the order
	 * getLocation reads them.
	 */
	public static RunnerEvent suspended(Cbor cbor,SuspendCause cause, int projNum,int fileNum, int lineNum, int pouId) {
		RunnerEvent evt=new RunnerEvent(cbor,EventType.SUSPENDED);
		evt.data.addField(DebugValue.ofLong(cause.getCode()));
		evt.data.addField(DebugValue.ofLong(projNum));
		evt.data.addField(DebugValue.ofLong(fileNum));
		evt.data.addField(DebugValue.ofLong(lineNum));
		evt.data.addField(DebugValue.ofLong(pouId));
		return evt;
	}
	public SuspendCause getSuspendCause() {
		return SuspendCause.fromCode( data.getIntField(0,-1));
	}
	/**
	 * Fields come back as project, file, line and pouId, but SourceLocNum takes the line first.
	 * Each read passes -1 as its fallback.
	 */
	public SourceLocNum getLocation() {
		int projNum=data.getIntField(1, -1);
		int fileNum=data.getIntField(2, -1);
		int lineNum=data.getIntField(3,-1);
		int pouId=data.getIntField(4,-1);
		return new SourceLocNum(lineNum,fileNum,projNum,pouId);
	}
	/**
	 * A null message is stored as an empty string. The fields are the reason code, then the text.
	 */
	public static RunnerEvent endedWith(Cbor cbor,EndReason reason, String msg) {
		RunnerEvent evt=new RunnerEvent(cbor,EventType.ENDED);
		evt.data.addField(DebugValue.ofLong(reason.getCode()));
		evt.data.addField(DebugValue.ofString(msg==null ? "" : msg,true));
		return evt;
	}
	public EndReason getEndReason() {
		if (endReason==null) {
			// With no message, for example an ended event given a null reason, the result is
			// UNKNOWN. Otherwise field 0 is decoded, and an unlisted code also gives UNKNOWN.
			endReason=data==null ? EndReason.UNKNOWN : EndReason.fromCode( data.getIntField(0,-1));
		}
		return endReason;
	}
	public String getEndMessage() {
		if (endMessage==null) {
			endMessage=data==null ? "" : data.getStringField(1, "");
		}
		return endMessage;
	}
	
	public static RunnerEvent resumed(Cbor cbor,ResumeCause cause) {
		RunnerEvent evt=new RunnerEvent(cbor,EventType.RESUMED);
		evt.data.addField(DebugValue.ofLong(cause.getCode()));
		return evt;
	}
	public ResumeCause getResumeCause() {
		return ResumeCause.fromCode( data.getIntField(0,-1));
	}
	/**
	 * Fields 0 to 3 are the header's pouId, moduleNum, what and where, and field 4 is the content
	 * value itself, as getPreamble and getContent expect.
	 */
	public static RunnerEvent varsReport(Cbor cbor,ReportHeader preamble, DebugValue content) {
		RunnerEvent evt=new RunnerEvent(cbor,EventType.VARSREPORT);
		evt.data.addField(DebugValue.ofLong(preamble.pouId));
		evt.data.addField(DebugValue.ofLong(preamble.moduleNum));
		evt.data.addField(DebugValue.ofLong(preamble.what));
		evt.data.addField(DebugValue.ofLong(preamble.where));
		evt.data.addField(content);
		if (content.mapEntries==null) {
			System.err.println("epa");
		}
		return evt;
	}
	public ReportHeader getPreamble() {
		// The header is decoded once and cached. Each read passes -100 as its fallback.
		if (preamble==null) {
			preamble=new ReportHeader();
			preamble.pouId=data.getIntField(0,-100);
			preamble.moduleNum=data.getIntField(1,-100);
			preamble.what=data.getIntField(2,-100);
			preamble.where=data.getIntField(3,-100);
		}	
		return preamble;
	}
	public DebugValue getContent() {
		if (content==null) {
			content=data.getField(4);
		}
		return content;
	}
	public int writeTo(EscapingOutputStream os) throws IOException {
		return data.writeTo(os);
	}

	public void setHandled(boolean b) {
		handled=b;
	}
	public boolean isHandled() {
		return handled;
	}
	
	@Override
	public String toString() {
		return MessageFormat.format("RunnerEvent [type={0}]",eventType);
	}
	/**
	 * Adds type-specific details through the getters. A SUSPENDED location is resolved through
	 * symtab when one is given; otherwise the SourceLocNum's own text is used.
	 */
	public String describe(SymbolTableRegistry symtab) {
		StringBuilder sb=new StringBuilder(MessageFormat.format("Event [type={0}]",eventType));
		switch (eventType) {
		case INIT:
			sb.append(MessageFormat.format(" token= {0} susp={1} msg={2}", getToken(), isSuspended(), getMessage()));
			break;
		case ENDED:
			sb.append(MessageFormat.format(" cause= {0} msg={1}", getEndReason(),getEndMessage()));
			break;
		case RESUMED:
			sb.append(MessageFormat.format(" cause={0}", getResumeCause()));
			break;
		case SUSPENDED:
			sb.append(MessageFormat.format(" cause={0} loc=", getSuspendCause()));
			SourceLocNum loc=getLocation();
			sb.append(
			 symtab!=null ? SourceLoc.fromLocation(symtab,loc).toString() 
					: loc.toString());
			break;
		case VARSREPORT:
			sb.append(MessageFormat.format(" preamble={0}", getPreamble()));
			sb.append(MessageFormat.format(" content={0}", getContent()));
			break;
		default:
			break;
		
		}
			
		
		return sb.toString();
	}
	public DebugMessage getData() {
		return data;
	}
	
}
