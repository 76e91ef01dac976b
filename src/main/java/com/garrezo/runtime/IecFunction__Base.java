package com.garrezo.runtime;

import com.garrezo.core.GebException;

/**
 * Implements the common parts of compiled function block type classes 
 *
 */
public class IecFunction__Base {
	protected int var__Nargs;
	protected boolean var__En;
	protected boolean var__Eno;

	/**
	 * Constructing this base directly always throws a GebException.
	 */
	public IecFunction__Base(){
		if (getClass() == IecFunction__Base.class)
			throw new GebException("??");		
	}

	/**
	 * Resets to the enabled state: EN becomes true and ENO copies it, so both read true
	 * afterwards.
	 */
	public void init(){
		this.var__En = true;
		this.var__Eno = this.var__En;
	}

	/**
	 * standard EN paramenter
	 */
	public boolean getVar__En(){
		return this.var__En;
	}

	/**
	 * standard ENO output,defaults to EN
	 */
	public boolean getVar__Eno(){
		return this.var__Eno;
	}

	/**
	 * Set value of EN.
	 * This method is used by the runtime.
	 * End programmers should use formal parameter syntax. f(en:=x,op1:=0)
	 */
	public void setVar__En(boolean value){
		this.var__En=value;
	}

	/**
	 * set value of ENO.
	 * This method should be used by runtime, not by user code.
	 */
	public void setVar__Eno(boolean value){
		this.var__Eno=value;
	}

	/**
	 * number of formal actual parameters passed actually passed when invoking.
	 */
	public int getVar__Nargs(){
		return var__Nargs;
	}

	/**
	 * set number of passed input arguments. The runtime will set it before invoking
	 * the code. See getVar__Nargs().
	 */
	public void setVar__Nargs(int value){
		this.var__Nargs = value;
	}

}
