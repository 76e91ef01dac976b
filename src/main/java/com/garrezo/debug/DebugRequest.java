/*
 * Holds one host-side debugger request, a command plus the arguments it needs, and converts it to
 * and from a DebugMessage. toMessage and fromMessage use the same field order per command: line,
 * file and project numbers for breakpoints, the stack offset for VARS, and offset, variable number
 * and value for WRITE_VAR. All other commands carry no fields.
 */
package com.garrezo.debug;

import java.text.MessageFormat;

/**
 * Debug request
 *
 */
public class DebugRequest {

	/** timestamp when created */
	final long createdTime;

	public final DebugCommand type;

	/** for stack frame */
	protected int offset = 0;
	/** for breakpoints */
	protected SourceLocNum frame;
	/** for WRITE_VAR */
	protected int varNum;
	/**
	 * Set through the setValue overloads; toMessage encodes a Long as a long and casts anything
	 * else to double.
	 */
	protected Object value = null;

	String errorMessage;
	long timestamp;

	public DebugRequest(DebugCommand tp) {
		this.createdTime = System.currentTimeMillis();
		this.type = tp;
	}

	public DebugMessage toMessage(Cbor cbor) {
		DebugMessage msg = DebugMessage.create(cbor, Endpoint.MHhost, MessageKind.Request, null);
		msg.setTypeCode(type.code);
		switch (this.type) {
		case BR_CLEAR:
		case BR_SET: {
			msg.addField(DebugValue.ofLong(frame.lineNum));
			msg.addField(DebugValue.ofLong(frame.fileNum));
			msg.addField(DebugValue.ofLong(frame.projectNum));
			break;
		}
		case VARS:
			msg.addField(DebugValue.ofLong(offset));
			break;
		case WRITE_VAR:
			msg.addField(DebugValue.ofLong(offset));
			msg.addField(DebugValue.ofLong(varNum));
			msg.addField((this.value instanceof Long) ? DebugValue.ofLong((long) this.value)
					: DebugValue.ofDouble((double) this.value));
			break;
		// no data required for other commands

		default:
			break;
		}
		return msg;
	}

	public static DebugRequest fromMessage(DebugMessage msg) {

		try {
			char c = msg.getTypeCode();
			DebugRequest req = new DebugRequest(DebugCommand.fromCode(c));

			switch (req.type) {
			case BR_CLEAR:
			case BR_SET: {
				// Missing breakpoint fields default to -1, and missing offsets and variable
				// numbers default to 0.
				req.frame = new SourceLocNum(msg.getIntField(0, -1), msg.getIntField(1, -1), msg.getIntField(2, -1));
				break;
			}
			case VARS:
				req.offset = msg.getIntField(0, 0);
				break;
			case WRITE_VAR: {
				req.offset = msg.getIntField(0, 0);
				req.varNum = msg.getIntField(1, 0);
				DebugValue v = msg.getField(2);
				// The value is always decoded as a double, whatever its wire type, so a Long 5
				// written by toMessage is read back as 5.0.
				req.value = v.type == ValueType.Float ? (double) v.getFloatValue()
						: v.type == ValueType.Double ? v.getDoubleValue() : (double) v.getLongValue();
				break;
			}

			// no data required for other commands

			default:
				break;
			}
			return req;
		} catch (Exception e) {
			// Any parse failure yields an UNKNOWN request whose errorMessage holds the cause,
			// instead of throwing.
			DebugRequest reqx = new DebugRequest(DebugCommand.UNKNOWN);
			reqx.errorMessage = MessageFormat.format("Cannot parse req : {0}", e.getMessage());
			return reqx;
		}
	}

	public int getOffset() {
		return offset;
	}

	public int getVarNum() {
		return varNum;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setOffset(int firstVar) {
		this.offset = firstVar;
	}

	public void setVarNum(int varnum) {
		this.varNum = varnum;
	}

	@Override
	public String toString() {
		 
		StringBuilder buf = new StringBuilder(this.type.toString());
		switch (this.type) {
		case BR_CLEAR:
		case BR_SET: {
			buf.append(frame);
			break;
		}
		case VARS:
			buf.append(MessageFormat.format(" off={0}" ,offset));
			break;
		case WRITE_VAR:
			buf.append(MessageFormat.format(" off={0} varnum={1}", offset,varNum));
			buf.append(MessageFormat.format(" val={0}", this.value));
			break;
		// no data required for other commands
		default:
			break;

		}
		return buf.toString();
	}

 
	public void setFrame(SourceLocNum frame) {
		this.frame = frame;
	}

	public void setValue(Long v) {
		this.value = v;
	}

	public void setValue(Double v) {
		this.value = v;
	}

	public void setValue(String v) {
		// Everything up to the last # is dropped, so INT#-7 becomes the Long -7 and REAL#1.5
		// becomes the Double 1.5; text that is neither form makes parseDouble throw
		// NumberFormatException.
		v=v.trim().replaceAll(".*#", ""); 
		if (v.matches("-?[0-9]+")) {
			this.setValue(Long.parseLong(v));
		} else {
			this.setValue(Double.parseDouble(v));
		}
	}
}
