package com.garrezo.debug;

import com.garrezo.util.CommonUtils;

import java.io.InputStream;
import java.text.MessageFormat;

/**
 * implements a reader that reads the inputstream of a response,
 * incapsulating lines and other stuff
 */
public class ResponseReader extends DelimitedReader
{
	final DebugClient owner;

	public ResponseReader(DebugClient owner, InputStream input)
	{
		// newline delimiter: each message is one text line without its '\n'
		super(input, (byte)'\n');
		this.owner = owner;
	}
	
	@Override
	protected void onMessage(ByteSlice message)
	{
		// copied because the slice is overwritten by later reads
		owner.onResponseBytes(message.toByteArray());
	}
	
	@Override
	public void close()
	{
		super.close();
		CommonUtils.printAndLog(MessageFormat.format("ReaderResponse closing, lines: {0} {1}", owner.lines.size(), this.describeState()));
		// ends the owner's exchange too; disconnect does not call back into close, so there is no
		// loop
		owner.aborted = true;
		owner.disconnect();
	}
}
