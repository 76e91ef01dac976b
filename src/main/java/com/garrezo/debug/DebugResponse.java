/*
 * Represents a debugger response with a command, a numeric status and a message, and converts it
 * to and from a DebugMessage. A STACK response carries one array field whose items are four-number
 * arrays of line, file, project and POU id. A VARS response carries four header integers, read
 * into a ReportHeader, followed by the body. getFrames decodes the stack array into SourceLocNum
 * objects on its first call, and addFrame builds the list that toMessage encodes when no body is
 * set.
 */
package com.garrezo.debug;

import java.util.ArrayList;
import java.util.List;

/** debug response */
public class DebugResponse {

	protected final DebugCommand command;
	/** 0==OK 1==wait, 2=error, 3=warning */
	private int status = 0;
	private String message = "";

	/** body of the response */
	protected DebugValue body;
	/** stackframes */
	private ArrayList<SourceLocNum> frames;

	public ReportHeader frameInfo;

	public DebugResponse(DebugCommand cmd) {
		this.command = cmd;
	}

	public static DebugResponse fromMessage(DebugMessage msg) {
		DebugCommand cmd = DebugCommand.fromCode(msg.getTypeCode());
		DebugResponse resp = new DebugResponse(cmd);
		// An error message keeps its error text and skips body decoding; status 2 makes isOk
		// return false.
		resp.status = msg.isErrorMessage() ? 2 : 0;
		resp.message = msg.getErrorText();
		if (!msg.isErrorMessage()) {
			try {
				switch (cmd) {
				case STACK:
					resp.body = msg.getField(0);
					if (msg.hasErrorTextOnly())
						resp.message = msg.getErrorText();
					break;
				case VARS:
					// Fields 0 to 3 fill the header in the order pouId, moduleNum, what, where,
					// and field 4 is the body.
					resp.frameInfo = new ReportHeader();
					resp.frameInfo.pouId = msg.getField(0).getIntValue();
					resp.frameInfo.moduleNum = msg.getField(1).getIntValue();
					resp.frameInfo.what = msg.getField(2).getIntValue();
					resp.frameInfo.where = msg.getField(3).getIntValue();
					resp.body = msg.getField(4);
					if (msg.hasErrorTextOnly())
						resp.message = msg.getErrorText();
					break;
				default:
					break;
				}
			} catch (Exception e2) {
				// A decode failure turns the response into an error; a malformed message reports
				// its own error text, otherwise the exception text is used.
				resp.message = msg.isMalformed() ? msg.getErrorText() : e2.getMessage();
				resp.status = 2;
			}
		}
		return resp;
	}

	public DebugMessage toMessage(Cbor cbor) {
		DebugMessage msg = DebugMessage.create(cbor, Endpoint.MTarget, MessageKind.Request, this.message);
		msg.setTypeCode(this.command.code);
		try {
			switch (this.command) {
			case STACK:
				// With no body set, one is built from the frames added through addFrame, each as
				// [line, file, project, pouId], and kept as the body; with no frames the body is
				// an empty array.
				if (this.body == null) {
					this.body = DebugValue.newArray();
					if (this.frames != null) {
						for (SourceLocNum frm : frames) {
							DebugValue item = DebugValue.newArray();
							item.getArrayItems().add(DebugValue.ofLong(frm.lineNum));
							item.getArrayItems().add(DebugValue.ofLong(frm.fileNum));
							item.getArrayItems().add(DebugValue.ofLong(frm.projectNum));
							item.getArrayItems().add(DebugValue.ofLong(frm.pouId));
							this.body.getArrayItems().add(item);
						}
					}
				}
				msg.addField(this.body);
				break;
			case VARS:
				// VARS needs frameInfo to be set and writes it in the same order fromMessage reads
				// it.
				msg.addField(DebugValue.ofLong(this.frameInfo.pouId));
				msg.addField(DebugValue.ofLong(this.frameInfo.moduleNum));
				msg.addField(DebugValue.ofLong(this.frameInfo.what));
				msg.addField(DebugValue.ofLong(this.frameInfo.where));
				msg.addField(this.body);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Encoding failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
		return msg;
	}

	public boolean isOk() {
		if (status == 0)
			return true;
		return false;
	}

	public boolean isPending() {
		if (status == 1)
			return true;
		return false;
	}

	public boolean isWarning() {
		if (status == 3)
			return true;
		return false;
	}

	public String getMessage() {
		return message;
	}

	public static DebugResponse ofError(String s) {
		// The factory responses carry UNKNOWN as their command and differ only in status.
		DebugResponse resp = new DebugResponse(DebugCommand.UNKNOWN);
		resp.status = 2;
		resp.message = s;
		return resp;
	}

	public static DebugResponse ofWarning(String s) {
		DebugResponse resp = new DebugResponse(DebugCommand.UNKNOWN);
		resp.status = 3;
		resp.message = s;
		return resp;
	}

	public static DebugResponse ofOk(String s) {
		DebugResponse resp = new DebugResponse(DebugCommand.UNKNOWN);
		resp.status = 0;
		resp.message = s;
		return resp;
	}

	/** stack frames */
	public List<SourceLocNum> getFrames() {
		// Decoded once from body and then cached; body must be set when no frames were added, and
		// each item needs four numbers.
		if (frames == null) {
			frames = new ArrayList<SourceLocNum>();
			for (DebugValue item : body.getArrayItems()) {
				ArrayList<DebugValue> db = item.getArrayItems();
				SourceLocNum frm = new SourceLocNum(db.get(0).getIntValue(), db.get(1).getIntValue(),
						db.get(2).getIntValue(), db.get(3).getIntValue());
				this.frames.add(frm);
			}
		}
		return frames;
	}

	/** stack frames */
	public void addFrame(SourceLocNum frame) {
		if (frames == null) {
			frames = new ArrayList<SourceLocNum>();
		}
		frames.add(frame);
	}

	public DebugValue getBody() {
		return body;
	}

	public void setBody(DebugValue body) {
		this.body = body;
	}

	public DebugResponse withMessage(String text) {
		// Replaces the message and marks the response as an error, returning this so calls can be
		// chained.
		this.message = text;
		this.status = 2;
		return this;
	}

	public ReportHeader getFrameInfo() {
		return this.frameInfo;
	}

}
