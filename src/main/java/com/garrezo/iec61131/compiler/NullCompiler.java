package com.garrezo.iec61131.compiler;

import java.nio.charset.Charset;

/**
 * It does nothing
 */
public class NullCompiler extends ExecutionTask {

    /**
     * Runs nothing: starts and ends at once with result code 0; hasSucceeded always reports success.
     */
    @Override 
    public void execute(boolean wait) {
        start();
        this.resultCode = 0;
        end();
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
