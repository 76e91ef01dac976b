package com.garrezo.iec61131.compiler;

import java.nio.charset.Charset;

/**
 * It does nothing
 */
public class NullCompiler extends ExecutionTask {

    /**
     * stop only sets result code 0; hasSucceeded always reports success.
     */
    @Override 
    public void stop(boolean wait) {
        this.resultCode = 0;
    }

	@Override
	protected void finish() {
	}

	@Override
	public boolean hasSucceeded() {
		return true;
	}

    @Override
    public void setEncoding(Charset c) {
    }

}
