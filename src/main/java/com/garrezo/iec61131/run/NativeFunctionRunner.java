package com.garrezo.iec61131.run;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.value.BoolValue;
import com.garrezo.iec61131.value.ByteValue;
import com.garrezo.iec61131.value.DateValue;
import com.garrezo.iec61131.value.DintValue;
import com.garrezo.iec61131.value.DateAndTimeValue;
import com.garrezo.iec61131.value.DwordValue;
import com.garrezo.iec61131.value.LintValue;
import com.garrezo.iec61131.value.LrealValue;
import com.garrezo.iec61131.value.LwordValue;
import com.garrezo.iec61131.value.RealValue;
import com.garrezo.iec61131.value.TimeValue;
import com.garrezo.iec61131.value.TimeOfDayValue;
import com.garrezo.iec61131.value.UdintValue;
import com.garrezo.iec61131.value.UlintValue;
import com.garrezo.iec61131.value.WordValue;
import com.garrezo.runtime.GebLib;
import com.garrezo.runtime.IecDate;
import com.garrezo.runtime.IecDateAndTime;
import com.garrezo.runtime.IecDateAndTimeHelper;
import com.garrezo.runtime.IecTime;
import com.garrezo.runtime.IecTimeOfDay;
import com.garrezo.util.CommonUtils;
import com.garrezo.util.StringUtils;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Class to run (some) IEC61131 native functions.
 */
public class NativeFunctionRunner {

	private final static boolean VERBOSE = false;

	/**
	 * Result slot written by the invoked function method; it stays null when EN disables the call,
	 * so the static run returns null both for a skipped call and for a failed one.
	 */
	private Object res = null;
	/**
	 * Filled only by run() when the reflective call fails; the static run appends it to the logged
	 * error text.
	 */
	private String errmsg = null;

	// **********************************************************************
	// Variables names used by runners:
	private final static String C = "C", F2="F2", F1="F1", G="G", MX="MX", P="P", L="L", IN0="IN0";
	private final static String MSG = "MSG";
	/**
	 * Keys looked up by name in argsIn, so the caller must use exactly these strings: for example
	 * SEL reads G, IN0 and IN1, the assert helpers read T, F1/F2 or D1/D2, and MUX builds its key
	 * from IN plus the selector value.
	 */
	private final static String IN2="IN2", IN1="IN1", IN="IN", D2="D2", D1="D1", T="T";
	/**
	 * EN is the enable flag consumed by the constructor, K is the MUX selector and MN/MX are the
	 * LIMIT bounds.
	 */
	private final static String EN="EN", N="N", ARG_K = "K", MN = "MN";

	//******************************************************************
	// VARIABLES TO HOLD VALUES:
	// They will be shared by the different functions 
	long scratchLong1 = 0, scratchLong2 = 0;
	/**
	 * Scratch state shared by the function methods. Because the static run builds a new runner per
	 * call, these start at 0, false and "" every time; ADD_INT relies on that zero start, and the
	 * NE_* methods read the scratchBool1 left behind by their EQ_* counterpart.
	 */
	double scratchDouble1 = 0, scratchDouble2 = 0;
	boolean scratchBool1, scratchBool2;
	String scratchString = "";

	/**
	 * Per-runner value objects that several functions mutate and return as res, for example
	 * ADD_TIME sets time and returns it. Other functions, such as DATE_TO_DT or MOVE_DATE, replace
	 * the field with another object instead of mutating it.
	 */
	IecTime time = new IecTime();
	IecDate date = new IecDate();
	IecTimeOfDay tod = new IecTimeOfDay();
	IecDateAndTime dt = new IecDateAndTime();

	/**
	 * Argument values in the map's insertion order, with EN already removed; the positional
	 * functions (EQ, GE, MAX, the _GEB_ sleeps) index into it from 0.
	 */
	private final ArrayList<Object> argsList;
	private final String funcName;
	/**
	 * Caller-supplied count that the positional loops run up to. It must not exceed
	 * argsList.size(), or get throws and the call ends with a null result.
	 */
	private final int contArgs;
	/**
	 * The caller's own map, read by key. Being a LinkedHashMap, it iterates in insertion order,
	 * which fixes the order of CONCAT's pieces and of the ADD/MUL/AND/OR/XOR folds.
	 */
	private final LinkedHashMap<String, Object> argsIn;
	/**
	 * False only when the map carried an EN entry that coerces to false; run() then skips the
	 * function entirely.
	 */
	private final boolean enabled;
	/**
	 * Clock source used by the _GEB_ time and sleep helpers; nothing else reads it.
	 */
	private final RunnerTimeManager timeManager;
	
	/**
	 * Runs the given function returning the latest value.
	 * On error prints the reason and returns null;
	 * If argsIn has EN:false or a falsy value (compared to LONG 0 or double 0.0)
	 * the function is not run and null is returned.
	 * @param funcName - the native function to run
	 * @param contArgs - how many arguments there are
	 * @param argsIn - the map associating the named variables to the given values
	 * @param timeManager - the source of the current time
	 * @return - the function's result, or null on error or when not enabled
	 */
	public static Object run(String funcName, int contArgs, LinkedHashMap<String, Object> argsIn, RunnerTimeManager timeManager) {
		// The runner is single-use, so the scratch fields and shared value objects never leak
		// between calls. A disabled call counts as success here, so it returns null without
		// logging anything.
		NativeFunctionRunner runner = new NativeFunctionRunner(funcName, contArgs, argsIn, timeManager);
		if (runner.run())
			return runner.res;
		else {
			CommonUtils.log(Messages.NativeFunctionRunner_err+runner.errmsg);
			return null;
		}
	}

	/**
	 * Reads EN, strips it from the caller's map, then snapshots the remaining values. This order
	 * keeps EN out of both the positional list and the keyed folds.
	 */
	private NativeFunctionRunner(String funcName, int contArgs, LinkedHashMap<String, Object> argsIn, RunnerTimeManager timeManager) {
		this.contArgs = contArgs;
		this.argsIn = argsIn;
		argsList = new ArrayList<Object>();
		this.funcName = funcName;
		// EN is coerced with asBool, so Boolean false, Number 0 and also 0.5 (whose longValue is
		// 0) disable the call, while a missing EN enables it.
		if (argsIn.containsKey(EN)) {
			enabled = getAsBool(EN);
			argsIn.remove(EN); // Remove as this is *not* a function parameter!
		}
		else enabled = true;
		
		// Copied after the EN removal so positional indexes line up with the real parameters;
		// later changes to argsIn do not reach this list.
		argsList.addAll(argsIn.values());
		this.timeManager = timeManager;
	}

	/**
	 * This looks for a public no-argument method with the upper-cased name, as run() does. Any
	 * lookup failure counts as "not available".
	 */
	public static boolean hasFunc(String funcNameLc) {
		// Class.getMethod only sees public methods, so the private coercion helpers never count as
		// functions. A lower-case name such as "add_int" is found as ADD_INT, the same way run()
		// resolves it.
		try {
			NativeFunctionRunner.class.getMethod(funcNameLc.toUpperCase());
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Resolves and invokes the upper-cased method on this runner. It returns false only when
	 * lookup or invocation throws, in which case errmsg carries the exception text.
	 */
	private boolean run() {
		if (!enabled) // case of conditional execution
			return true;
		else {
			try {
				// Upper-casing lets callers pass any letter case. The _GEB_ helpers are already
				// upper case apart from underscores, which toUpperCase leaves alone.
				Method meth = getClass().getMethod(funcName.toUpperCase());
				if (meth == null)
					throw new GebException(MessageFormat.format(Messages.NativeFunctionRunner_methNotFound, funcName.toUpperCase()));
				// An exception thrown inside the function method reaches the catch wrapped in
				// InvocationTargetException by reflection, so errmsg shows that wrapper's
				// toString.
				meth.invoke(this);
				return true;
			} 
			catch (Exception e) { 
				// The stack trace goes to standard error in addition to the message the static run
				// logs.
				e.printStackTrace();
				this.errmsg = MessageFormat.format(Messages.NativeFunctionRunner_errInv, funcName, e.toString());
				return false;
			}
		}
	}

	/**
	 * Coerces any argument to a long by testing its type in this order and using the first match:
	 * Boolean becomes 1 or 0, Number its longValue, and the IEC time types their integer encoding.
	 * Anything else, including null from a missing key or a String, becomes 0.
	 */
	private static long asLong(Object o)  {
		return 
				o instanceof Boolean ? ((Boolean)o? 1:0) :
					o instanceof Number ? ((Number)o).longValue() :
						o instanceof IecDateAndTime ? ((IecDateAndTime)o).getAsLong() :
							o instanceof IecDate ? ((IecDate)o).getInt() :
								o instanceof IecTime ? ((IecTime)o).getInt() :
									o instanceof IecTimeOfDay ? ((IecTimeOfDay)o).getInt() :
										0;
	}

	/**
	 * A key absent from argsIn yields null and therefore 0.
	 */
	private long getAsLong(String key) {
		return asLong(argsIn.get(key));
	}

	/**
	 * A Number counts as true when its longValue is non-zero, so 0.5 truncates to 0 and is false
	 * while -3 is true; null and other types are false.
	 */
	private static boolean asBool(Object o) {
		return o instanceof Boolean ? (Boolean)o : 
			o instanceof Number ? ( ((Number)o).longValue()==0? false : true) :
				false;
	}

	private boolean getAsBool(String key) {
		return asBool(argsIn.get(key));
	}

	/**
	 * A Boolean is not a Number, so true gives 0.0 here, whereas asLong turns it into 1.
	 */
	private static double asDouble(Object o) {
		return o instanceof Number ? ((Number)o).doubleValue() : 0.0;
	}

	/**
	 * Same rule as asDouble, narrowed to float precision; non-numbers give 0.
	 */
	private static float asFloat(Object o) {
		return o instanceof Number ? ((Number)o).floatValue() : 0;
	}

	private  double getAsDouble(String key) {
		return asDouble(argsIn.get(key));
	}

	private  float getAsFloat(String key) {
		return asFloat(argsIn.get(key));
	}

	/**
	 * Rounds res to float precision but keeps it boxed as a Double, so REAL results look like
	 * floats stored in doubles; 0.1 becomes 0.10000000149011612. A non-numeric res becomes 0.0.
	 */
	protected void downcastResToFloat() {
		res = (double) asFloat(res);
	}

	/**
	 * Anything that is not a String, including null, reads as the empty string.
	 */
	private static String asString(Object o) {
		return o instanceof String ? (String)o : "";
	}

	private String getAsString(String key) {
		return asString(argsIn.get(key));
	}

	/**
	 * Returns the argument object itself when it has the right type, not a copy, so a function
	 * result can alias the caller's value; otherwise a fresh default instance. The other as*
	 * object helpers below follow the same rule.
	 */
	private static IecDate asDate(Object o) {
		return o instanceof IecDate ? (IecDate)o : new IecDate();
	}

	private IecDate getAsDate(String key) {
		return asDate(argsIn.get(key));
	}
	private static IecDateAndTime asDt(Object o) {
		return o instanceof IecDateAndTime ? (IecDateAndTime)o : new IecDateAndTime();
	}

	private IecDateAndTime getAsDt(String key) {
		return asDt(argsIn.get(key));
	}

	private static IecTimeOfDay asTod(Object o) {
		return o instanceof IecTimeOfDay ? (IecTimeOfDay)o : new IecTimeOfDay();
	}

	private IecTimeOfDay getAsTod(String key) {
		return asTod(argsIn.get(key));
	}

	private static IecTime asTime(Object o) {
		return o instanceof IecTime ? (IecTime)o : new IecTime();
	}

	private IecTime getAsTime(String key) {
		return asTime(argsIn.get(key));
	}

	/**
	 * Live key view of argsIn without EN; the variadic folds iterate every key in it, not just IN1
	 * and IN2.
	 */
	private Set<String> getArgs() {
		return argsIn.keySet();
	}

	// *************************************************
	public void ABS_DINT() {ABS_INT();}
	/**
	 * Shared by the signed integer widths; the sign test keeps 0 as it is, and negating
	 * Long.MIN_VALUE in long arithmetic yields Long.MIN_VALUE.
	 */
	public void ABS_INT() {
		this.scratchLong1 = this.getAsLong(IN);
		this.res = this.scratchLong1>=0? scratchLong1 : -scratchLong1;
	}

	public void ABS_LINT() {ABS_INT();}

	/**
	 * -0.0 >= 0 is true, so negative zero is returned unchanged rather than flipped.
	 */
	public void ABS_LREAL() {
		this.scratchDouble1 = this.getAsDouble(IN);
		this.res = this.scratchDouble1>=0? scratchDouble1 : -scratchDouble1;
	}

	/**
	 * Computed at double precision, then rounded to float precision by downcastResToFloat.
	 */
	public void ABS_REAL() {ABS_LREAL();downcastResToFloat();}

	public void ABS_SINT() {
		this.scratchLong1 = this.getAsLong(IN);
		this.res = this.scratchLong1>=0? scratchLong1 : -scratchLong1;
	}

	// **********************************************************************
	public void ACOS_LREAL() {	this.res = Math.acos(this.getAsDouble(IN));}
	/**
	 * Math.acos yields NaN for inputs outside [-1, 1], and the float narrowing keeps NaN.
	 */
	public void ACOS_REAL() {ACOS_LREAL();downcastResToFloat();}
	// **********************************************************************

	public void ADD_DINT() {ADD_INT();}

	/**
	 * Copies IN1 into the runner's own dt before adding, so the caller's date-and-time object is
	 * not modified. IN2, a TIME, enters through asLong's integer encoding and is cast to int.
	 */
	public void ADD_DT_TIME() {
		this.dt.set(this.getAsDt(IN1));
		this.dt.addMsecs( (int)this.getAsLong(IN2));
		this.res = dt;
	}

	/**
	 * Sums every entry in the map, starting from the zero that a fresh runner guarantees. For
	 * example IN1=3, IN2=4, IN3=5 gives 12; an empty map gives 0.
	 */
	public void ADD_INT() {
		for (String key:getArgs()) this.scratchLong1 += this.getAsLong(key);
		this.res = this.scratchLong1;
	}

	public void ADD_LINT() {ADD_INT();}

	/**
	 * Same fold as ADD_INT at double precision; a NaN or infinite input propagates to the sum.
	 */
	public void ADD_LREAL() {
		for (String key:getArgs()) this.scratchDouble1 += this.getAsDouble(key);
		this.res = this.scratchDouble1;
	}

	public void ADD_REAL() {ADD_LREAL();downcastResToFloat();}
	public void ADD_SINT() {ADD_INT();}
	/**
	 * Both operands go through asLong, so TIME objects contribute their integer encoding and plain
	 * numbers are added as they are.
	 */
	public void ADD_TIME() {
		long t1 = getAsLong(IN1);
		long t2 = getAsLong(IN2);
		this.time.set(t1+t2);
		this.res = this.time;
	}

	/**
	 * Adds the TOD and TIME encodings in long arithmetic and stores the sum into the shared tod.
	 */
	public void ADD_TOD_TIME() {
		this.tod.set(getAsLong(IN1)+getAsLong(IN2));
		this.res = this.tod;
	}
	public void ADD_UDINT() {ADD_INT();}
	public void ADD_UINT() {ADD_INT();}
	public void ADD_ULINT() {ADD_INT();}
	public void ADD_USINT() {ADD_INT();}
	// **********************************************************************
	public void AND_BOOL() {
		// Starts from true, so an empty argument set yields true and any single false argument
		// makes the result false.
		this.scratchBool1 = true;
		for (String key:getArgs()) this.scratchBool1 &= this.getAsBool(key);
		this.res = this.scratchBool1;
	}

	/**
	 * Computes the full 64-bit AND through AND_LWORD, then narrows scratchLong1 to the byte width
	 * with GebLib; the DWORD and WORD variants do the same at their widths.
	 */
	public void AND_BYTE() {AND_LWORD();res = GebLib.cast2USINT(scratchLong1);}
	public void AND_DWORD() {AND_LWORD();res = GebLib.cast2UDINT(scratchLong1);}
	public void AND_LWORD() {
		// ~0 is the int -1, which widens to a long with all 64 bits set, the identity for AND.
		this.scratchLong1 = ~0;
		for (String key:getArgs()) this.scratchLong1 &= this.getAsLong(key);
		this.res = this.scratchLong1;
	}
	public void AND_WORD() {AND_LWORD();res = GebLib.cast2UINT(scratchLong1);}
	// **********************************************************************
	public void ASIN_LREAL() {
		// Math.asin yields NaN outside [-1, 1].
		this.scratchDouble1 = Math.asin(this.getAsDouble(IN));
		this.res = this.scratchDouble1;
	}
	public void ASIN_REAL() {ASIN_LREAL();downcastResToFloat();}
	// **********************************************************************
	public void ATAN_LREAL() {
		// Math.atan accepts any input and returns a value within plus or minus pi/2.
		this.scratchDouble1 = Math.atan(this.getAsDouble(IN));
		this.res = this.scratchDouble1;
	}
	public void ATAN_REAL() {ATAN_LREAL();downcastResToFloat();}
	// **********************************************************************
	public void BOOL_TO_REAL() {
		// Returns a Double 1.0 or 0.0 directly, without downcastResToFloat.
		this.scratchBool1 = this.getAsBool(IN);
		this.res = this.scratchBool1 ? 1.0 : 0.0;
	}
	// **********************************************************************
	public void BYTE_BCD_TO_USINT() {
		// The BCD decoding and its handling of invalid digits are left to GebLib.
		this.scratchLong1 = GebLib.conv_Byte_bcd_to_usint(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	// **********************************************************************
	public void CONCAT() {
		// Joins the map's values in insertion order through GebLib.concat; non-String values
		// contribute the empty string.
		this.scratchString = "";
		for (String key:getArgs()) this.scratchString = GebLib.concat(this.scratchString, this.getAsString(key));
		this.res = this.scratchString;
	}
	public void CONCAT_DATE_TOD() {
		// Builds the shared dt from the date part of IN1 and the time-of-day part of IN2, both as
		// their integer encodings.
		this.dt.set( 
				getAsDate(IN1).getInt(), 
				this.getAsTod(IN2).getInt());
		this.res = this.dt;
	}

	public void COS_LREAL() {
		this.scratchDouble1 = Math.cos(this.getAsDouble(IN));
		this.res = this.scratchDouble1;
	}
	public void COS_REAL() {COS_LREAL();downcastResToFloat();}

	public void DATE_TO_DT() {
		// Replaces the dt field with whatever GebLib returns instead of mutating the existing
		// object.
		this.dt = GebLib.conv_Date_to_dt(this.getAsDate(IN));
		this.res = this.dt;
	}

	public void DELETE() {
		// GebLib.deleteStr takes the length L before the position P, the opposite of the order in
		// the IEC argument list.
		this.scratchString = GebLib.deleteStr(getAsString(IN), getAsLong(L), getAsLong(P));
		this.res = this.scratchString;
	}

	public void DINT_TO_BOOL() {
		this.scratchLong1 = this.getAsLong(IN);
		// Any non-zero value, negative included, maps to true.
		this.res = this.scratchLong1 != 0;
	}
	/**
	 * Range narrowing is left to GebLib.cast2INT; the SINT and DINT variants use their own casts.
	 */
	public void DINT_TO_INT() {this.res = GebLib.cast2INT(this.getAsLong(IN));}

	public void DINT_TO_SINT() {this.res = GebLib.cast2SINT(this.getAsLong(IN));}

	/**
	 * The long is widened to double, then rounded to float precision, so values beyond 2^24 lose
	 * low digits: 16777217 comes back as 16777216.0.
	 */
	public void DINT_TO_REAL() {
		this.scratchDouble1 = this.getAsLong(IN);
		this.res = this.scratchDouble1;
		downcastResToFloat();
	}

	public void DINT_TO_LREAL() {
		this.scratchDouble1 = this.getAsLong(IN);
		this.res = this.scratchDouble1;
	}

	public void DIVTIME_INT() {
		// Integer division truncates toward zero; IN2 equal to 0 throws ArithmeticException, which
		// run() catches, making the call return null.
		this.time.set( 
				this.getAsLong(IN1) /
				this.getAsLong(IN2));
		this.res = this.time;
	}
	public void DIVTIME_REAL() {
		// Double division, then truncation toward zero; a zero divisor gives Infinity or NaN,
		// which the long cast turns into Long.MAX_VALUE, Long.MIN_VALUE or 0.
		this.time.set( 
				(long)(this.getAsLong(IN1) /
						this.getAsDouble(IN2)));
		this.res = this.time;
	}

	public void DIV_DINT() {DIV_INT();}
	public void DIV_INT() {
		// Truncating division: 7/2 gives 3 and -7/2 gives -3. A zero divisor throws, and the call
		// returns null through run()'s catch.
		this.scratchLong1 = this.getAsLong(IN1) / this.getAsLong(IN2);
		this.res = this.scratchLong1;
	}

	public void DIV_LINT() {DIV_INT();}

	public void DIV_LREAL() {
		// IEEE division, so dividing by zero gives Infinity or NaN instead of throwing.
		this.scratchDouble1 = this.getAsDouble(IN1) / this.getAsDouble(IN2);
		this.res = this.scratchDouble1;
	}
	public void DIV_REAL() {DIV_LREAL(); downcastResToFloat();}

	public void DIV_SINT() {DIV_INT();}
	public void DIV_UDINT() {DIV_INT();}
	public void DIV_UINT() {DIV_INT();}
	public void DIV_ULINT() {DIV_INT();}
	public void DIV_USINT() {DIV_INT();}
	// **********************************************************************
	public void DT_TO_DATE() {
		// Replaces the date field with GebLib's result; DT_TO_TOD below does the same for tod.
		this.date = GebLib.conv_Dt_to_date(this.getAsDt(IN));
		this.res = this.date;		
	}
	public void DT_TO_TOD() {
		this.tod = GebLib.conv_Dt_to_tod(this.getAsDt(IN));
		this.res = this.tod;		
	}
	// **********************************************************************
	public void DWORD_BCD_TO_UDINT() {
		this.scratchLong1 = GebLib.conv_Dword_bcd_to_udint(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	// **********************************************************************
	public void EQ_DATE() {
		// Compares every positional argument to the first through asLong, so DATE, DT, TIME and
		// TOD compare by their integer encodings. With one argument or none the result is true.
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			// The first value is the reference for every later comparison; for equality this gives
			// the same result as chaining adjacent pairs.
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) 
				this.scratchBool1 &= this.scratchLong1 == asLong(this.argsList.get(i));
		}
		this.res = this.scratchBool1;
	}

	public void EQ_DINT() {EQ_INT();}
	public void EQ_DT() {EQ_DATE();}

	public void EQ_INT() {
		// Same scheme as EQ_DATE; asLong also lets BOOL and bit-string variants reuse it.
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) 
				this.scratchBool1 &= this.scratchLong1 == asLong(this.argsList.get(i));
		}
		this.res = this.scratchBool1;
	}

	public void EQ_LINT() {EQ_INT();}

	public void EQ_LREAL() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			// Uses exact ==, so NaN never equals anything, including itself, and 0.0 equals -0.0.
			this.scratchDouble1 = asDouble(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) 
				this.scratchBool1 &= this.scratchDouble1 == asDouble(this.argsList.get(i));
		}
		this.res = this.scratchBool1;
	}

	public void EQ_REAL() {EQ_LREAL();}
	public void EQ_SINT() {EQ_INT();}

	public void EQ_STRING() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			// String.equals, so the comparison is case-sensitive; non-String arguments read as ""
			// and are equal to one another.
			this.scratchString = asString(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) 
				this.scratchBool1 &= this.scratchString.equals(asString(this.argsList.get(i)));
		}
		this.res = this.scratchBool1;
	}

	public void EQ_TIME() {EQ_DATE();}
	public void EQ_TOD() {EQ_DATE();}
	public void EQ_UDINT() {EQ_INT();}
	public void EQ_UINT() {EQ_INT();}
	public void EQ_ULINT() {EQ_INT();}
	public void EQ_USINT() {EQ_INT();}
	public void EQ_BOOL() {EQ_INT();}
	public void EQ_BYTE() {EQ_INT();}
	public void EQ_DWORD() {EQ_INT();}
	public void EQ_LWORD() {EQ_INT();}
	public void EQ_WORD() {EQ_INT();}
	/**
	 * BOOL and bit-string comparisons reuse the integer versions because asLong maps BOOL to 1/0
	 * and bit strings to their long value.
	 */
	public void NE_BOOL() {NE_INT();}
	public void NE_BYTE() {NE_INT();}
	public void NE_DWORD() {NE_INT();}
	public void NE_LWORD() {NE_INT();}
	public void NE_WORD() {NE_INT();}
	public void EQ_WSTRING() {EQ_STRING();}
	// **********************************************************************
	public void EXPT_LREAL() {
		// The handling of negative bases and zero powers is left to GebLib.powLREAL.
		this.scratchDouble1 = GebLib.powLREAL(this.getAsDouble(IN1),  this.getAsDouble(IN2));
		this.res = this.scratchDouble1;
	}
	public void EXPT_REAL() {EXPT_LREAL(); downcastResToFloat();}
	// **********************************************************************
	public void EXP_LREAL() {
		// Math.exp overflows to Infinity above about 709.78; the REAL variant then narrows
		// Infinity unchanged.
		this.scratchDouble1 = Math.exp(this.getAsDouble(IN));
		this.res = this.scratchDouble1;
	}
	public void EXP_REAL() {EXP_LREAL();downcastResToFloat();}
	// **********************************************************************
	public void FIND() {
		// The position convention and the not-found value come from GebLib.find.
		this.scratchLong1 = GebLib.find(getAsString(IN1), getAsString(IN2));
		this.res = this.scratchLong1;
	}
	// **********************************************************************
	public void GE_DATE() {
		// Checks each adjacent pair, so the result is true only for a non-increasing sequence:
		// GE(5,3,3) is true and GE(5,3,4) is false because 3 >= 4 fails.
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 >= this.scratchLong2;
				// Moves the window so the next argument is compared with this one, not with the
				// first.
				this.scratchLong1 = scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}

	public void GE_DINT() {GE_INT();}
	public void GE_DT() {GE_DATE();}

	public void GE_INT() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 >= this.scratchLong2;
				this.scratchLong1 = scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}
	public void GE_LINT() {GE_INT();} 

	public void GE_LREAL() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			// A NaN anywhere makes its pair compare false, so the whole result becomes false.
			this.scratchDouble1 = asDouble(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchDouble2 = asDouble(this.argsList.get(i));
				this.scratchBool1 &= this.scratchDouble1 >= this.scratchDouble2;
				this.scratchDouble1 = scratchDouble2;
			}
		}
		this.res = this.scratchBool1;
	}
	public void GE_REAL() {GE_LREAL();}

	public void GE_SINT() {GE_INT();}
	public void GE_STRING() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchString = asString(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				String s = asString(this.argsList.get(i));
				// String.compareTo orders by UTF-16 code units, so "B" sorts before "a" (66 < 97).
				this.scratchBool1 &= this.scratchString.compareTo(s) >= 0;
				this.scratchString = s;
			}
		}
		this.res = this.scratchBool1;
	}
	public void GE_TIME() {GE_DATE();}
	public void GE_TOD() {GE_DATE();}
	public void GE_UDINT() {GE_INT();}
	public void GE_UINT() {GE_INT();}
	public void GE_ULINT() {GE_INT();}
	public void GE_USINT() {GE_INT();}
	public void GE_WSTRING() {GE_STRING();}

	public void GT_DATE() {
		// Strict version of the GE chain: GT(5,3,1) is true, while GT(5,5) is false.
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 > this.scratchLong2;
				this.scratchLong1 = this.scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}
	public void GT_DINT() {GT_INT();}
	public void GT_DT() {GT_DATE();}
	public void GT_INT() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 > this.scratchLong2;
				this.scratchLong1 = this.scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}

	public void GT_LINT() {GT_INT();}

	public void GT_LREAL() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchDouble1 = asDouble(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchDouble2 = asDouble(this.argsList.get(i));
				this.scratchBool1 &= this.scratchDouble1 > this.scratchDouble2;
				this.scratchDouble1 = this.scratchDouble2;
			}
		}
		this.res = this.scratchBool1;
	}

	public void GT_REAL() {GT_LREAL();}
	public void GT_SINT() {GT_INT();}
	public void GT_UDINT() {GT_INT();}
	public void GT_UINT() {GT_INT();}
	public void GT_ULINT() {GT_INT();}
	public void GT_USINT() {GT_INT();}
	public void GT_WSTRING() {GT_STRING();}

	public void GT_STRING() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchString = asString(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				String s = asString(this.argsList.get(i));
				this.scratchBool1 &= this.scratchString.compareTo(s) > 0;
				this.scratchString = s;
			}
		}
		this.res = this.scratchBool1;
	}
	public void GT_TIME() {GT_DATE();}
	public void GT_TOD() {GT_DATE();}
	// **********************************************************************
	public void INSERT() {
		// The GebLib.insert arguments are the target IN1, the inserted IN2 and the position P.
		this.scratchString = GebLib.insert(getAsString(IN1), getAsString(IN2), getAsLong(P));
		this.res = this.scratchString;
	}
	public void INT_TO_BOOL() {DINT_TO_BOOL();}
	/**
	 * The integer is widened to double and then rounded to float precision by downcastResToFloat.
	 */
	public void INT_TO_REAL() {	this.res = (double)this.getAsLong(IN); downcastResToFloat();}
	public void INT_TO_SINT() {this.res = GebLib.cast2SINT(this.getAsLong(IN));}
	// **********************************************************************
	public void LEFT() {
		// Takes the leftmost L characters; out-of-range lengths are handled by GebLib.left.
		this.scratchString = GebLib.left(getAsString(IN), getAsLong(L));
		this.res = this.scratchString;
	}
	public void LEN() {
		// Counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts as
		// 2.
		this.scratchLong1 = this.getAsString(IN).length();
		this.res = this.scratchLong1;
	}
	public void LE_DATE() {
		// Non-decreasing chain: LE(1,2,2) is true and LE(1,3,2) is false.
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 <= this.scratchLong2;
				this.scratchLong1 = this.scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}

	public void LE_DINT() {LE_INT();}
	public void LE_DT() {LE_DATE();}

	public void LE_INT() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 <= this.scratchLong2;
				this.scratchLong1 = this.scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}

	public void LE_LINT() {LE_INT();}

	public void LE_LREAL() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchDouble1 = asDouble(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchDouble2 = asDouble(this.argsList.get(i));
				this.scratchBool1 &= this.scratchDouble1 <= this.scratchDouble2;
				this.scratchDouble1 = this.scratchDouble2;
			}
		}
		this.res = this.scratchBool1;
	}

	public void LE_REAL() {LE_LREAL();}
	public void LE_SINT() {LE_INT();}

	public void LE_STRING() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchString = asString(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) { 
				String s = asString(this.argsList.get(i));
				this.scratchBool1 &= this.scratchString.compareTo(s) <= 0;
				this.scratchString = s;
			}
		}
		this.res = this.scratchBool1;
	}
	public void LE_TIME() {LE_DATE();}
	public void LE_TOD() {LE_DATE();}
	public void LE_UDINT() {LE_INT();}
	public void LE_UINT() {LE_INT();}
	public void LE_ULINT() {LE_INT();}
	public void LE_USINT() {LE_INT();}
	public void LE_WSTRING() {LE_STRING();}

	public void LIMIT_DATE() {
		// Clamps IN with max against MN first and min against MX second; if MN exceeds MX the
		// result is MX.
		this.date = GebLib.min(GebLib.max(getAsDate(MN), getAsDate(IN)), getAsDate(MX));
		this.res = this.date;
	}
	public void LIMIT_DINT() {LIMIT_INT();}
	public void LIMIT_DT() {
		this.dt = GebLib.min(GebLib.max(getAsDt(MN), getAsDt(IN)), getAsDt(MX));
		this.res = this.dt;
	}
	public void LIMIT_INT() {
		// Example: MN=0, IN=15, MX=10 gives max(0,15)=15, then min(15,10)=10. With MN=10, MX=0 and
		// IN=5 it gives max=10, then min(10,0)=0.
		this.scratchLong1 = GebLib.min(GebLib.max(getAsLong(MN), getAsLong(IN)), getAsLong(MX));
		this.res = this.scratchLong1;
	}
	public void LIMIT_LINT() {LIMIT_INT();}

	public void LIMIT_LREAL() {
		// Math.max and Math.min propagate NaN, so a NaN bound or input yields NaN.
		this.scratchDouble1 = Math.min(Math.max(getAsDouble(MN), getAsDouble(IN)), getAsDouble(MX));
		this.res = this.scratchDouble1;
	}
	public void LIMIT_REAL() {LIMIT_LREAL(); downcastResToFloat();}

	public void LIMIT_SINT() {LIMIT_INT();}

	public void LIMIT_STRING() {
		// The clamp ordering for strings is whatever GebLib.min and GebLib.max use; missing bounds
		// read as "".
		this.scratchString = GebLib.min(GebLib.max(getAsString(MN), getAsString(IN)), getAsString(MX));
		this.res = this.scratchString;		
	}
	public void LIMIT_TIME() {
		this.time = GebLib.min(GebLib.max(getAsTime(MN), getAsTime(IN)), getAsTime(MX));
		this.res = this.time;
	}
	public void LIMIT_TOD() {
		this.tod = GebLib.min(GebLib.max(getAsTod(MN), getAsTod(IN)), getAsTod(MX));
		this.res = this.tod;
	}
	public void LIMIT_UDINT() {LIMIT_INT();}
	public void LIMIT_UINT() {LIMIT_INT();}
	public void LIMIT_ULINT() {LIMIT_INT();}
	public void LIMIT_USINT() {LIMIT_INT();}
	public void LIMIT_WSTRING() {LIMIT_STRING();}

	public void LINT_TO_BOOL() {this.res = this.getAsLong(IN) != 0;}
	public void LINT_TO_DINT() {this.res = GebLib.cast2DINT(this.getAsLong(IN));}

	public void LINT_TO_INT() {this.res = GebLib.cast2INT(this.getAsLong(IN));}

	public void LINT_TO_LREAL() {	this.res = (double)this.getAsLong(IN);}
	public void LINT_TO_REAL() {LINT_TO_LREAL();downcastResToFloat();}	
	public void LINT_TO_SINT() {this.res = GebLib.cast2SINT(this.getAsLong(IN));}
	public void LN_LREAL() {
		this.scratchDouble1 = Math.log(this.getAsDouble(IN));
		this.res = this.scratchDouble1;
	}
	public void LN_REAL() {LN_LREAL();downcastResToFloat();}	
	public void LOG_LREAL() {
		this.scratchDouble1 = Math.log10(this.getAsDouble(IN));
		this.res = this.scratchDouble1;
	}
	public void LOG_REAL() {LOG_LREAL();downcastResToFloat();}	
	/**
	 * Rounds before testing, so 0.4 becomes 0 and false while 0.5 becomes 1 and true.
	 */
	public void LREAL_TO_BOOL() {this.res = GebLib.cast2DINT( conv_Lreal_to_dint(this.getAsDouble(IN)))!=0;
	}
	/**
	 * All the LREAL-to-integer conversions round half up through conv_Lreal_to_dint and then leave
	 * range narrowing to the matching GebLib cast.
	 */
	public void LREAL_TO_DINT() {this.res = GebLib.cast2DINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_INT() {this.res = GebLib.cast2INT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_LINT() {this.res = GebLib.cast2LINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_SINT() {this.res = GebLib.cast2SINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_UDINT() {this.res = GebLib.cast2UDINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_UINT() {this.res = GebLib.cast2UINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_ULINT() {this.res = GebLib.cast2ULINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void LREAL_TO_USINT() {this.res = GebLib.cast2USINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	/**
	 * Only narrows precision; the value stays a boxed double.
	 */
	public void LREAL_TO_REAL() {this.res = this.getAsDouble(IN); downcastResToFloat();}	
	// **********************************************************************
	protected static long conv_Lreal_to_dint(double val) {
		// Examples: 2.5 gives 3, 2.4 gives 2, and -2.5 gives floor(-2.0) = -2. The long cast turns
		// NaN into 0 and saturates values beyond the long range.
		return (long) Math.floor(val+.5); // rounds half up
	}
	// **********************************************************************	
	public void LT_DATE() {
		// Strictly increasing chain: LT(1,2,3) is true and LT(1,1) is false.
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 < this.scratchLong2;
				this.scratchLong1 = this.scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}
	public void LT_DINT() {LT_INT();}
	public void LT_DT() {LT_DATE();}
	public void LT_INT() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchLong1 = asLong(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchLong2 = asLong(this.argsList.get(i));
				this.scratchBool1 &= this.scratchLong1 < this.scratchLong2;
				this.scratchLong1 = this.scratchLong2;
			}
		}
		this.res = this.scratchBool1;
	}
	public void LT_LINT() {LT_INT();}
	public void LT_LREAL() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchDouble1 = asDouble(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				this.scratchDouble2 = asDouble(this.argsList.get(i));
				this.scratchBool1 &= this.scratchDouble1 < this.scratchDouble2;
				this.scratchDouble1 = this.scratchDouble2;
			}
		}
		this.res = this.scratchBool1;
	}
	public void LT_REAL() {LT_LREAL();}
	public void LT_SINT() {LT_INT();}
	public void LT_STRING() {
		this.scratchBool1 = true; 
		if (this.contArgs > 1) {
			this.scratchString = asString(this.argsList.get(0));
			for (int i = 1; i<this.contArgs; i++) {
				String s = asString(this.argsList.get(i));
				this.scratchBool1 &= this.scratchString.compareTo(s) < 0;
				this.scratchString = s;
			}
		}
		this.res = this.scratchBool1;		
	}
	public void LT_TIME() {LT_DATE();}
	public void LT_TOD() {LT_DATE();}
	public void LT_UDINT() {LT_INT();}
	public void LT_UINT() {LT_INT();}
	public void LT_ULINT() {LT_INT();}
	public void LT_USINT() {LT_INT();}
	public void LT_WSTRING() {LT_STRING();}
	// **********************************************************************
	public void MAX_BYTE() {MAX_INT();}

	public void MAX_DATE() {
		// Needs at least one positional argument, since argsList.get(0) runs even when contArgs is
		// 0. The same precondition holds for every MAX_ and MIN_ variant.
		this.date = asDate(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.date = GebLib.max(asDate(this.argsList.get(i)), this.date);
		}
		this.res = this.date;
	}
	public void MAX_DINT() {MAX_INT();}
	public void MAX_DT() {
		this.dt = asDt(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.dt = GebLib.max(asDt(this.argsList.get(i)), this.dt);
		}
		this.res = this.dt;
	}
	public void MAX_DWORD() {MAX_INT();}

	public void MAX_INT() {
		// Folds the positional arguments with GebLib.max; the result never leaves the set of given
		// values.
		this.scratchLong1 = asLong(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.scratchLong1 = GebLib.max(asLong(this.argsList.get(i)), this.scratchLong1);
		}
		this.res = this.scratchLong1;
	}
	public void MAX_LINT() {MAX_INT();}

	public void MAX_LREAL() {
		// Folds with GebLib.max at double precision; the REAL variant narrows the result
		// afterwards.
		this.scratchDouble1 = asDouble(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.scratchDouble1 = GebLib.max(asDouble(this.argsList.get(i)), this.scratchDouble1);
		}
		this.res = this.scratchDouble1;
	}
	public void MAX_LWORD() {MAX_INT();}
	public void MAX_REAL() {MAX_LREAL();downcastResToFloat();}

	public void MAX_SINT() {MAX_INT();}

	public void MAX_STRING() {
		// Non-String arguments read as "", so they take part in the maximum as empty strings.
		this.scratchString = asString(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.scratchString = GebLib.max(asString(this.argsList.get(i)), this.scratchString);
		}
		this.res = this.scratchString;
	}
	public void MAX_TIME() {
		this.time = asTime(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.time = GebLib.max(asTime(this.argsList.get(i)), this.time);
		}
		this.res = this.time;
	}
	public void MAX_TOD() {
		this.tod = asTod(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.tod = GebLib.max(asTod(this.argsList.get(i)), this.tod);
		}
		this.res = this.tod;
	}

	public void MAX_UDINT() {MAX_INT();}
	public void MAX_UINT() {MAX_INT();}
	public void MAX_ULINT() {MAX_INT();}
	public void MAX_USINT() {MAX_INT();}
	public void MAX_WORD() {MAX_INT();}
	public void MAX_WSTRING() {MAX_STRING();}
	// **********************************************************************
	public void MID() {
		// Like DELETE, GebLib.mid receives L before P.
		this.scratchString = GebLib.mid(getAsString(IN), getAsLong(L), getAsLong(P));
		this.res = this.scratchString;
	}
	public void GET_CHAR_AT() {
		String instr = this.getAsString(IN);
		// P is 1-based, so P=1 reads the first character.
		int pos = (int)(this.getAsLong(P)-1);
		this.scratchLong1 = 0;
		try {
			// Indexes the Latin-1 encoding of the string. A position below 1 or beyond the end
			// throws inside the try, so the result stays 0.
			this.scratchLong1 = instr.getBytes(StringUtils.latin1)[pos];
		}
		catch (Exception e) { 
			// to nothing...
		}
		this.res = this.scratchLong1;
	}
	public void SET_CHAR_AT() {
		String instr = this.getAsString(IN);
		int pos = (int)(this.getAsLong(P)-1);
		// Only the low 8 bits of C survive the byte cast, and they are decoded back as one Latin-1
		// character.
		byte c = (byte) this.getAsLong(C);
		this.scratchString = "";
		try {
			// Example with "abc" and C='X': P=2 (pos 1) gives "a" + "X" + "c" = "aXc"; P=1 gives
			// "Xbc"; P=3 gives "abX" because the suffix test fails.
			if (pos > 0) scratchString = instr.substring(0, pos);
			this.scratchString += new String(new byte[]{c}, StringUtils.latin1);
			if (pos < instr.length()-1) this.scratchString += instr.substring(pos+1);
		}
		catch (Exception e) {
			// Do nothing
		}
		this.res = this.scratchString;
	}
	// **********************************************************************
	public void MIN_BYTE() {MIN_INT();}

	public void MIN_DATE() {
		this.date = asDate(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.date = GebLib.min(asDate(this.argsList.get(i)), this.date);
		}
		this.res = this.date;
	}
	public void MIN_DINT() {MIN_INT();}
	public void MIN_DT() {
		this.dt = asDt(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.dt = GebLib.min(asDt(this.argsList.get(i)), this.dt);
		}
		this.res = this.dt;
	}
	public void MIN_DWORD() {MIN_INT();}

	public void MIN_INT() {
		// Mirror of MAX_INT with GebLib.min; it needs at least one positional argument too.
		this.scratchLong1 = asLong(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.scratchLong1 = GebLib.min(asLong(this.argsList.get(i)), this.scratchLong1);
		}
		this.res = this.scratchLong1;
	}
	public void MIN_LINT() {MIN_INT();}

	public void MIN_LREAL() {
		this.scratchDouble1 = asDouble(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			// Uses Math.min directly, so any NaN argument makes the result NaN.
			this.scratchDouble1 = Math.min(asDouble(this.argsList.get(i)), this.scratchDouble1);
		}
		this.res = this.scratchDouble1;
	}
	public void MIN_LWORD() {MIN_INT();}
	public void MIN_REAL() {MIN_LREAL();downcastResToFloat();}
	public void MIN_SINT() {MIN_INT();}

	public void MIN_STRING() {
		this.scratchString = asString(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.scratchString = GebLib.min(asString(this.argsList.get(i)), this.scratchString);
		}
		this.res = this.scratchString;
	}
	public void MIN_TIME() {
		this.time = asTime(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.time = GebLib.min(asTime(this.argsList.get(i)), this.time);
		}
		this.res = this.time;
	}
	public void MIN_TOD() {
		this.tod = asTod(this.argsList.get(0));
		for (int i = 1; i<this.contArgs; i++) {
			this.tod = GebLib.min(asTod(this.argsList.get(i)), this.tod);
		}
		this.res = this.tod;
	}

	public void MIN_UDINT() {MIN_INT();}
	public void MIN_UINT() {MIN_INT();}
	public void MIN_ULINT() {MIN_INT();}
	public void MIN_USINT() {MIN_INT();}
	public void MIN_WORD() {MIN_INT();}
	public void MIN_WSTRING() {MIN_STRING();}

	// **********************************************************************
	public void MOD_DINT() {
		// Each width has its own GebLib modulo, so sign handling and width wrapping come from the
		// matching mod* method.
		this.scratchLong1 = GebLib.modDINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_INT() {
		this.scratchLong1 = GebLib.modINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_LINT() {
		this.scratchLong1 = GebLib.modLINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_SINT() {
		this.scratchLong1 = GebLib.modSINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_UDINT() {
		this.scratchLong1 = GebLib.modUDINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_UINT() {
		this.scratchLong1 = GebLib.modUINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_ULINT() {
		this.scratchLong1 =  GebLib.modULINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}
	public void MOD_USINT() {
		this.scratchLong1 = GebLib.modUSINT(this.getAsLong(IN1), this.getAsLong(IN2));
		this.res = this.scratchLong1;
	}

	// **********************************************************************
	public void MOVE_BOOL() {
		// Coerces through asBool, so a numeric IN of 0.3 moves as false.
		this.scratchBool1 = this.getAsBool(IN);
		this.res = this.scratchBool1;
	}
	public void MOVE_BYTE() {MOVE_INT();}
	public void MOVE_DATE() {
		// Returns the caller's IecDate object itself, not a copy, when IN is one; MOVE_DT,
		// MOVE_TIME and MOVE_TOD behave alike.
		this.date = this.getAsDate(IN);
		this.res = this.date;
	}

	public void MOVE_DINT() {MOVE_INT();}

	public void MOVE_DT() {
		this.dt = this.getAsDt(IN);
		this.res = this.dt;
	}
	public void MOVE_DWORD() {MOVE_INT();}

	public void MOVE_INT() {
		// Coerces through asLong, so a Boolean IN moves as 1 or 0 and a missing IN as 0.
		this.scratchLong1 = this.getAsLong(IN);
		this.res = this.scratchLong1;
	}

	public void MOVE_LINT() {
		this.scratchLong1 = this.getAsLong(IN);
		this.res = this.scratchLong1;
	}

	public void MOVE_LREAL() {
		this.scratchDouble1 = this.getAsDouble(IN);
		this.res = this.scratchDouble1;
	}

	public void MOVE_LWORD() {MOVE_INT();}

	/**
	 * Coerced to double, then rounded to float precision.
	 */
	public void MOVE_REAL() {MOVE_LREAL();downcastResToFloat();}

	public void MOVE_SINT() {MOVE_INT();}

	public void MOVE_STRING() {
		// Anything other than a String becomes "".
		this.scratchString = this.getAsString(IN);
		this.res = this.scratchString;
	}

	public void MOVE_TIME() {
		this.time = this.getAsTime(IN);
		this.res = this.time;
	}
	public void MOVE_TOD() {
		this.tod = this.getAsTod(IN);
		this.res = this.tod;
	}
	public void MOVE_UDINT() {MOVE_INT();}
	public void MOVE_UINT() {MOVE_INT();}
	public void MOVE_ULINT() {MOVE_INT();}
	public void MOVE_USINT() {MOVE_INT();}
	public void MOVE_WORD() {MOVE_INT();}
	public void MOVE_WSTRING() {MOVE_STRING();}
	// **********************************************************************
	public void MULTIME_INT() {
		// Multiplies the TIME encoding of IN1 by the integer IN2 in long arithmetic.
		this.time.set( 
				this.getAsTime(IN1).getInt() *
				this.getAsLong(IN2));
		this.res = this.time;
	}
	public void MULTIME_REAL() {
		// Both factors are narrowed to float before multiplying, so encodings above 16,777,216
		// lose low digits, and the int cast truncates the product toward zero.
		this.time.set( 
				(int)((float)this.getAsTime(IN1).getInt() *
						(float)this.getAsDouble(IN2)));
		this.res = this.time;
	}

	public void MUL_DINT() {MUL_INT();}

	public void MUL_INT() {
		// Starts from 1, the identity for multiplication, so an empty map yields 1. Long overflow
		// wraps silently, following Java arithmetic.
		this.scratchLong1 = 1;
		for (String key:getArgs()) this.scratchLong1 *= this.getAsLong(key);
		this.res = this.scratchLong1;
	}

	public void MUL_LINT() {MUL_INT();}

	public void MUL_LREAL() {
		// Double product over every map entry; an empty map yields 1.0.
		this.scratchDouble1 = 1;
		for (String key:getArgs()) this.scratchDouble1 *= this.getAsDouble(key);
		this.res = this.scratchDouble1;
	}
	public void MUL_REAL() {MUL_LREAL();downcastResToFloat();}

	public void MUL_SINT() {MUL_INT();}

	public void MUL_UDINT() {MUL_INT();}
	public void MUL_UINT() {MUL_INT();}
	public void MUL_ULINT() {MUL_INT();}
	public void MUL_USINT() {MUL_INT();}
	// **********************************************************************
	public void MUX_BOOL() {
		// The selector value is appended to "IN", so K=2 reads the entry named IN2. A selector
		// with no matching entry reads null and gives the coercion default: false, 0, "" or a
		// fresh object.
		String argn = IN+this.getAsLong(ARG_K);
		this.scratchBool1 = this.getAsBool(argn);
		this.res = this.scratchBool1;
	}
	public void MUX_BYTE()	{MUX_INT();}
	public void MUX_DATE() {
		String argn = IN+this.getAsLong(ARG_K);
		this.date = this.getAsDate(argn);
		this.res = this.date;
	}	
	public void MUX_DINT() {MUX_INT();}
	public void MUX_DT() {
		String argn = IN+this.getAsLong(ARG_K);
		this.dt = this.getAsDt(argn);
		this.res = this.dt;
	}
	public void MUX_DWORD()	{MUX_INT();}

	public void MUX_INT() {
		String argn = IN+this.getAsLong(ARG_K);
		// Integer variant of the same lookup; a missing entry yields 0.
		this.scratchLong1 = this.getAsLong(argn);
		this.res = this.scratchLong1;
	}

	public void MUX_LINT() {MUX_INT();}

	public void MUX_LREAL() {
		String argn = IN+this.getAsLong(ARG_K);
		this.scratchDouble1 = this.getAsDouble(argn);
		this.res = this.scratchDouble1;
	}

	public void MUX_LWORD()	{MUX_INT();}
	public void MUX_REAL() {MUX_LREAL();}

	public void MUX_SINT() {MUX_INT();}

	public void MUX_STRING() {
		String argn = IN+this.getAsLong(ARG_K);
		this.scratchString = this.getAsString(argn);
		this.res = this.scratchString;
	}
	public void MUX_TIME() {
		String argn = IN+this.getAsLong(ARG_K);
		this.time = this.getAsTime(argn);
		this.res = this.time;
	}
	public void MUX_TOD() {
		String argn = IN+this.getAsLong(ARG_K);
		this.tod = this.getAsTod(argn);
		this.res = this.tod;
	}
	public void MUX_UDINT()	{MUX_INT();}
	public void MUX_UINT() {MUX_INT();}

	public void MUX_ULINT() {MUX_INT();}

	public void MUX_USINT()	{MUX_INT();}
	public void MUX_WORD() {MUX_INT();}
	public void MUX_WSTRING()	{MUX_STRING();}
	// **********************************************************************
	public void NE_DATE() {EQ_DATE(); this.res = !this.scratchBool1;}

	/**
	 * Runs the EQ version first and inverts the scratchBool1 it leaves behind, so EQ_* must keep
	 * writing its answer there.
	 */
	public void NE_DINT() {EQ_DINT(); this.res = !this.scratchBool1;}	
	public void NE_DT() {EQ_DT(); this.res = !this.scratchBool1;}	
	/**
	 * The negation overwrites res, replacing the Boolean that EQ_INT stored.
	 */
	public void NE_INT() {EQ_INT(); this.res = !this.scratchBool1;}	

	public void NE_LINT() {EQ_LINT(); this.res = !this.scratchBool1;}

	public void NE_LREAL() {EQ_LREAL(); this.res = !this.scratchBool1;}

	public void NE_REAL() {EQ_REAL(); this.res = !this.scratchBool1;}
	public void NE_SINT() {EQ_SINT(); this.res = !this.scratchBool1;}	
	public void NE_STRING() {EQ_STRING(); this.res = !this.scratchBool1;}
	public void NE_TIME() {EQ_TIME(); this.res = !this.scratchBool1;}
	public void NE_TOD() {EQ_TOD(); this.res = !this.scratchBool1;}	
	public void NE_UDINT() {EQ_UDINT(); this.res = !this.scratchBool1;}	
	public void NE_UINT() {EQ_UINT(); this.res = !this.scratchBool1;}	
	public void NE_ULINT() {EQ_ULINT(); this.res = !this.scratchBool1;}	
	public void NE_USINT() {EQ_USINT(); this.res = !this.scratchBool1;}
	public void NE_WSTRING() {EQ_WSTRING(); this.res = !this.scratchBool1;}	
	// **********************************************************************
	public void NOT_BOOL() {
		// Inverts the asBool coercion, so a missing IN gives true.
		this.scratchBool1 = this.getAsBool(IN);
		this.res = !this.scratchBool1;
	}
	public void NOT_BYTE() {
		// Width-specific inversion is left to GebLib, one helper per bit-string width.
		this.scratchLong1 = GebLib.notBYTE(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	public void NOT_DWORD() {
		this.scratchLong1 = GebLib.notDWORD(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	public void NOT_LWORD() {
		this.scratchLong1 = GebLib.notLWORD(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	public void NOT_WORD() {
		this.scratchLong1 = GebLib.notWORD(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	// **********************************************************************
	public void OR_BOOL() {
		// Starts from false, so an empty argument set yields false.
		this.scratchBool1 = false;
		for (String key:getArgs()) this.scratchBool1 |= this.getAsBool(key);
		this.res = this.scratchBool1;
	}
	/**
	 * Full 64-bit OR first, then narrowing to the byte width through GebLib.
	 */
	public void OR_BYTE() {OR_LWORD();res = GebLib.cast2USINT(scratchLong1);}
	public void OR_DWORD() {OR_LWORD();res = GebLib.cast2UDINT(scratchLong1);}
	public void OR_LWORD() {
		// Zero is the identity for OR, so only bits set in some argument survive.
		this.scratchLong1 = 0;
		for (String key:getArgs()) this.scratchLong1 |= this.getAsLong(key);
		this.res = this.scratchLong1;
	}
	public void OR_WORD() {OR_LWORD();res = GebLib.cast2UINT(scratchLong1);}

	// **********************************************************************
	public void REAL_TO_BOOL() {this.res = conv_Lreal_to_dint((this.getAsDouble(IN))) != 0;}	
	/**
	 * Rounds half up before the GebLib cast, as in the LREAL conversions; REAL_TO_BOOL tests the
	 * rounded value against 0.
	 */
	public void REAL_TO_DINT() {this.res = GebLib.cast2DINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_INT() {this.res = GebLib.cast2INT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_LINT() {this.res = GebLib.cast2LINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_SINT() {this.res = GebLib.cast2SINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_UDINT() {this.res = GebLib.cast2UDINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_UINT() {this.res = GebLib.cast2UINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_ULINT() {this.res = GebLib.cast2ULINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	public void REAL_TO_USINT() {this.res = GebLib.cast2USINT(conv_Lreal_to_dint(this.getAsDouble(IN)));}	
	// **********************************************************************
	public void REPLACE() {
		// GebLib.replace receives IN1, IN2, then L and P in that order.
		this.scratchString = GebLib.replace(getAsString(IN1), getAsString(IN2), getAsLong(L), getAsLong(P));
		this.res = this.scratchString;
	}
	public void RIGHT() {
		// Takes the rightmost L characters; edge lengths are handled by GebLib.right.
		this.scratchString = GebLib.right(getAsString(IN), getAsLong(L));
		this.res = this.scratchString;
	}

	public void ROL_BYTE() {
		// The last argument is the bit width to rotate within: 8 here, 16, 32 and 64 in the other
		// variants.
		this.scratchLong1 = GebLib.rol(this.getAsLong(IN), this.getAsLong(N), 8);
		this.res = this.scratchLong1;
	}
	public void ROL_DWORD() {
		this.scratchLong1 = GebLib.rol(this.getAsLong(IN), this.getAsLong(N), 32);
		this.res = this.scratchLong1;
	}
	public void ROL_LWORD() {
		this.scratchLong1 = GebLib.rol(this.getAsLong(IN), this.getAsLong(N), 64);
		this.res = this.scratchLong1;
	}
	public void ROL_WORD() {
		this.scratchLong1 = GebLib.rol(this.getAsLong(IN), this.getAsLong(N), 16);
		this.res = this.scratchLong1;
	}

	public void ROR_BYTE() {
		// Same widths as the ROL family, rotating toward the low bits.
		this.scratchLong1 = GebLib.ror(this.getAsLong(IN), this.getAsLong(N), 8);
		this.res = this.scratchLong1;
	}
	public void ROR_DWORD() {
		this.scratchLong1 = GebLib.ror(this.getAsLong(IN), this.getAsLong(N), 32);
		this.res = this.scratchLong1;
	}
	public void ROR_LWORD() {
		this.scratchLong1 = GebLib.ror(this.getAsLong(IN), this.getAsLong(N), 64);
		this.res = this.scratchLong1;
	}
	public void ROR_WORD() {
		this.scratchLong1 = GebLib.ror(this.getAsLong(IN), this.getAsLong(N), 16);
		this.res = this.scratchLong1;
	}
	// **********************************************************************
	// SEL_TYPE (G, IN0, IN1)
	// IF G==0 THEN IN0 ELSE IN1
	public void SEL_BOOL() {
		// A true G picks IN1, otherwise IN0, following the rule in the comment above; G is coerced
		// with asBool, so 0.5 selects IN0.
		this.scratchBool1 = this.getAsBool(G) ? this.getAsBool(IN1) : this.getAsBool(IN0);
		this.res = this.scratchBool1;
	}

	public void SEL_BYTE() {SEL_INT();}
	public void SEL_DATE() {
		this.date = this.getAsBool(G) ? this.getAsDate(IN1) : this.getAsDate(IN0);
		this.res = this.date;
	}

	public void SEL_DINT() {SEL_INT();}

	public void SEL_DT() {
		this.dt = this.getAsBool(G) ? this.getAsDt(IN1) : this.getAsDt(IN0);
		this.res = this.dt;
	}

	public void SEL_DWORD() {SEL_INT();}
	public void SEL_INT() {
		// Integer variant; BYTE through LWORD all route here and keep the long value unnarrowed.
		this.scratchLong1 = this.getAsBool(G)? this.getAsLong(IN1):this.getAsLong(IN0);
		this.res = this.scratchLong1;
	}

	public void SEL_LINT() {SEL_INT();}

	public void SEL_LREAL() {

		this.scratchDouble1 = this.getAsBool(G)? this.getAsDouble(IN1):this.getAsDouble(IN0);
		this.res = this.scratchDouble1;
	}
	public void SEL_LWORD() {SEL_INT();}
	public void SEL_REAL() {SEL_LREAL();}
	public void SEL_SINT() {SEL_INT();}
	public void SEL_STRING() {
		this.scratchString = this.getAsBool(G) ? this.getAsString(IN1) : this.getAsString(IN0);
		this.res = this.scratchString;
	}
	public void SEL_TIME() {
		this.time = this.getAsBool(G) ? this.getAsTime(IN1) : this.getAsTime(IN0);
		this.res = this.time;
	}
	public void SEL_TOD() {
		this.tod = this.getAsBool(G) ? this.getAsTod(IN1) : this.getAsTod(IN0);
		this.res = this.tod;
	}
	public void SEL_UDINT() {SEL_INT();}
	public void SEL_UINT() {SEL_INT();}
	public void SEL_ULINT() {SEL_INT();}
	public void SEL_USINT() {SEL_INT();}
	public void SEL_WORD() {SEL_INT();}
	public void SEL_WSTRING() {SEL_STRING();}
	// **********************************************************************
	public void SHL_BYTE() {
		// Java uses only the low 6 bits of a long shift count, so N=64 shifts by 0 and N=65 by 1;
		// the result is then narrowed by the GebLib cast.
		this.scratchLong1 = this.getAsLong(IN) << ((int)this.getAsLong(N));
		this.res = GebLib.cast2USINT(this.scratchLong1);
	}

	public void SHL_DWORD() {
		this.scratchLong1 = this.getAsLong(IN) << ((int)this.getAsLong(N));
		this.res = GebLib.cast2UDINT(this.scratchLong1);
	}

	public void SHL_LWORD() {
		this.scratchLong1 = this.getAsLong(IN) << ((int)this.getAsLong(N));
		this.res = GebLib.cast2ULINT(this.scratchLong1);
	}

	public void SHL_WORD() {
		this.scratchLong1 = this.getAsLong(IN) << ((int)this.getAsLong(N));
		this.res = GebLib.cast2UINT(this.scratchLong1);
	}

	public void SHR_BYTE() {
		// >> is an arithmetic shift, so a negative long input keeps filling with 1 bits before the
		// narrowing cast.
		this.scratchLong1 = this.getAsLong(IN) >> ((int)this.getAsLong(N));
		this.res = GebLib.cast2USINT(this.scratchLong1);
	}
	public void SHR_DWORD() {
		this.scratchLong1 = this.getAsLong(IN) >> ((int)this.getAsLong(N));
		this.res = GebLib.cast2UDINT(this.scratchLong1);
	}
	public void SHR_LWORD() {
		this.scratchLong1 = this.getAsLong(IN) >> ((int)this.getAsLong(N));
		this.res = GebLib.cast2ULINT(this.scratchLong1);
	}

	public void SHR_WORD() {
		this.scratchLong1 = this.getAsLong(IN) >> ((int)this.getAsLong(N));
		this.res = GebLib.cast2UINT(this.scratchLong1);
	}

	// **********************************************************************
	public void SINT_TO_BOOL() {	this.res = this.getAsLong(IN)!=0;	}

	/**
	 * Same widening and float rounding as INT_TO_REAL.
	 */
	public void SINT_TO_REAL() {this.res = (double)this.getAsLong(IN); downcastResToFloat();}	
	/**
	 * Math.sin takes radians; the REAL variant narrows the result to float precision.
	 */
	public void SIN_LREAL() {this.res = Math.sin(this.getAsDouble(IN));}	

	public void SIN_REAL() {SIN_LREAL(); downcastResToFloat();}	
	/**
	 * Math.sqrt of a negative input is NaN.
	 */
	public void SQRT_LREAL() {this.res = Math.sqrt(this.getAsDouble(IN));}

	public void SQRT_REAL() {SQRT_LREAL(); downcastResToFloat();}
	// **********************************************************************
	public void SUB_DATE_DATE() {
		// Copies IN1 into the runner's own date so the caller's object is not changed; subMsecs
		// returns the difference that is stored into time.
		this.date.set(this.getAsDate(IN1));
		int m = this.date.subMsecs(this.getAsDate(IN2));
		this.time.set(m);
		this.res = this.time;
	}
	public void SUB_DINT() {SUB_INT();}

	public void SUB_DT_DT() {
		// Same copy-before-modify step as SUB_DATE_DATE, on the shared dt.
		this.dt.set(this.getAsDt(IN1));
		long m = this.dt.sub(this.getAsDt(IN2));
		// The long difference is narrowed with an int cast, which keeps only its low 32 bits.
		this.time.set((int)m);

		this.res = this.time;
	}

	public void SUB_DT_TIME() {
		// Subtracting a TIME is done by adding its negated integer encoding to a copy of IN1.
		this.dt.set(this.getAsDt(IN1));
		this.dt.addMsecs(- this.getAsTime(IN2).getInt());
		this.res = this.dt;
	}

	public void SUB_INT() {
		// Long subtraction, IN1 minus IN2; the unsigned variants share it and can yield negative
		// results.
		this.scratchLong1 = this.getAsLong(IN1) - this.getAsLong(IN2);
		this.res = this.scratchLong1;
	}

	public void SUB_LINT() {SUB_INT();}

	public void SUB_LREAL() {
		this.scratchDouble1 = this.getAsDouble(IN1) - this.getAsDouble(IN2);
		this.res = this.scratchDouble1;
	}
	public void SUB_REAL() {SUB_LREAL();downcastResToFloat();}

	public void SUB_SINT() {SUB_INT();}
	public void SUB_TIME() {
		// Differences of the integer TIME encodings; a negative result is stored as it is.
		this.time.set( 
				this.getAsTime(IN1).getInt() - this.getAsTime(IN2).getInt());
		this.res = this.time;
	}
	public void SUB_TOD_TIME() {
		// Subtracts a TIME encoding from a TOD encoding; any wrapping past midnight is up to
		// IecTimeOfDay.set.
		this.tod.set( 
				this.getAsTod(IN1).getInt() - this.getAsTime(IN2).getInt());
		this.res = this.tod;
	}

	public void SUB_TOD_TOD() {
		// The difference of two times of day is stored as a TIME rather than a TOD.
		this.time.set(
				this.getAsTod(IN1).getInt() - this.getAsTod(IN2).getInt());
		this.res = this.time;
	}
	public void SUB_UDINT() {SUB_INT();}
	public void SUB_UINT() {SUB_INT();}
	public void SUB_ULINT() {SUB_INT();}
	public void SUB_USINT() {SUB_INT();}
	// **********************************************************************
	public void TAN_LREAL() {this.res = Math.tan(this.getAsDouble(IN));}
	public void TAN_REAL() {TAN_LREAL(); downcastResToFloat();}
	public void TRUNC_DINT() {TRUNC_INT();}
	public void TRUNC_INT() {
		// The long cast truncates toward zero: 2.7 gives 2 and -2.7 gives -2, unlike the half-up
		// rounding of the LREAL_TO_* conversions.
		this.scratchDouble1 = this.getAsDouble(IN);
		this.res = (long)this.scratchDouble1;
	}
	public void TRUNC_LINT() {TRUNC_INT();}
	// **********************************************************************
	public void UDINT_TO_BCD_DWORD() {this.res = GebLib.conv_Udint_to_bcd_dword(this.getAsLong(IN));}

	/**
	 * Delegates to UINT_TO_LREAL, whose plain long-to-double widening serves every unsigned width.
	 */
	public void UDINT_TO_LREAL() {UINT_TO_LREAL();}
	public void UDINT_TO_REAL() {UDINT_TO_LREAL(); downcastResToFloat();}
	public void UINT_TO_BCD_WORD() {this.res = GebLib.conv_Uint_to_bcd_word(this.getAsLong(IN));}
	/**
	 * The long is widened to double; values beyond 2^53 lose low digits.
	 */
	public void UINT_TO_LREAL() {this.res = (double)this.getAsLong(IN);}
	public void ULINT_TO_BCD_LWORD() {this.res = GebLib.conv_Ulint_to_bcd_lword(this.getAsLong(IN));}
	public void UINT_TO_REAL() {UINT_TO_LREAL(); downcastResToFloat();}
	/**
	 * Shares the signed LINT conversion, so the long value is converted as it is.
	 */
	public void ULINT_TO_LREAL() {LINT_TO_LREAL();}
	public void ULINT_TO_REAL() {ULINT_TO_LREAL(); downcastResToFloat();}
	// **********************************************************************
	public void USINT_TO_BCD_BYTE() {this.res = GebLib.conv_Usint_to_bcd_byte(this.getAsLong(IN));}

	// **********************************************************************
	public void WORD_BCD_TO_UINT() {this.res = GebLib.conv_Word_bcd_to_uint(this.getAsLong(IN));}

	// **********************************************************************
	public void WORD_TO_BOOL() {
		// Any non-zero bit pattern gives true.
		this.scratchBool1 = this.getAsLong(IN) != 0;
		this.res = this.scratchBool1;
	}
	// **********************************************************************
	public void XOR_BOOL() {
		// The result is true when an odd number of arguments are true, for example three true
		// inputs give true.
		this.scratchBool1 = false;
		for (String key:getArgs()) this.scratchBool1 ^= this.getAsBool(key);
		this.res = this.scratchBool1;
	}
	public void XOR_BYTE() {XOR_LWORD();res = GebLib.cast2USINT(scratchLong1);}
	public void XOR_DWORD() {XOR_LWORD();res = GebLib.cast2UDINT(scratchLong1);}
	public void XOR_LWORD() {
		// Zero is the identity for XOR; the narrow variants then cast the 64-bit result down.
		this.scratchLong1 = 0;
		for (String key:getArgs()) this.scratchLong1 ^= this.getAsLong(key);
		this.res = this.scratchLong1;
	}
	public void XOR_WORD() {XOR_LWORD();res = GebLib.cast2UINT(scratchLong1);}
	// **********************************************************************
	public void REAL_TO_TIME() {
		// Builds a new IecTime instead of reusing the shared time field, filled from a millisecond
		// count.
		res = new IecTime();
		((IecTime) res).setFromMSecs(getAsDouble(IN));
	}
	public void LREAL_TO_TIME() {REAL_TO_TIME();}
	public void DINT_TO_TIME() {
		// Same as REAL_TO_TIME, but from the long value of IN.
		res = new IecTime();
		((IecTime) res).setFromMSecs(getAsLong(IN));
	}
	public void TIME_TO_REAL() {TIME_TO_LREAL();downcastResToFloat();}

	/**
	 * The millisecond value of the TIME as returned by getAsMsecs; the REAL variant narrows it.
	 */
	public void TIME_TO_LREAL() {this.res = this.getAsTime(IN).getAsMsecs();}

	/**
	 * Math.round gives round-half-up to the nearest whole millisecond.
	 */
	public void TIME_TO_DINT() {this.res = Math.round(this.getAsTime(IN).getAsMsecs());}
	// **********************************************************************
	public void TOD_TO_TIME() {
		// Reuses the TOD's integer encoding directly as the TIME encoding.
		this.time.set( this.getAsTod(IN).getInt());
		this.res = this.time;
	}
	public void TIME_TO_TOD() {
		// Rounds the TIME's millisecond value before storing it as a time of day.
		this.tod.set(Math.round(this.getAsTime(IN).getAsMsecs()));
		this.res = this.tod;
	}
	// **********************************************************************
	public void NEG_DINT() {NEG_INT();}

	/**
	 * Negates in long arithmetic; the unsigned variants share it, so their results can be
	 * negative.
	 */
	public void NEG_INT() {this.res =  -this.getAsLong(IN);}
	public void NEG_LINT() {NEG_INT();}
	/**
	 * Flips the sign at double precision; the REAL variant delegates here without
	 * downcastResToFloat.
	 */
	public void NEG_LREAL() {this.res =  -this.getAsDouble(IN);}
	public void NEG_REAL() {NEG_LREAL();}
	public void NEG_SINT() {NEG_INT();}
	public void NEG_UDINT() {NEG_INT();}
	public void NEG_UINT() {NEG_INT();}
	public void NEG_ULINT() {NEG_INT();}
	public void NEG_USINT() {NEG_INT();}
	// **********************************************************************
	// *TO_STRING(IN)
	public void BOOL_TO_STRING() {
		// Text formatting is delegated to the value classes; each *_TO_STRING method builds a
		// fresh value object, loads IN and returns its toString.
		BoolValue bo = new BoolValue();
		bo.applyBool(this.getAsBool(IN));
		this.res = bo.toString();
	}
	public void DINT_TO_STRING() {
		// The long value of IN is passed unchanged to setLong; the DintValue instance decides the
		// range and the text.
		DintValue to = new DintValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void WORD_TO_STRING() {
		WordValue to = new WordValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void BYTE_TO_STRING() {
		ByteValue to = new ByteValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void DWORD_TO_STRING() {
		DwordValue to = new DwordValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void LWORD_BCD_TO_ULINT() {
		// The BCD decoding is again left to GebLib, here at 64-bit width.
		this.scratchLong1 = GebLib.conv_Lword_bcd_to_ulint(this.getAsLong(IN));
		this.res = this.scratchLong1;
	}
	public void LWORD_TO_STRING() {
		LwordValue to = new LwordValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void LINT_TO_STRING() {
		LintValue to = new LintValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void UDINT_TO_STRING() {
		UdintValue to = new UdintValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void ULINT_TO_STRING() {
		UlintValue to = new UlintValue();
		to.setLong(this.getAsLong(IN));
		this.res = to.toString();
	}
	public void LREAL_TO_STRING() {
		// Formats at double precision through LrealValue.
		LrealValue to = new LrealValue();
		to.setDouble(this.getAsDouble(IN));
		this.res = to.toString();
	}
	public void REAL_TO_STRING() {
		RealValue to = new RealValue();
		// Reads IN as float first, so the text reflects float precision.
		to.setFloat(this.getAsFloat(IN));
		this.res = to.toString();
	}
	public void TIME_TO_STRING() {
		TimeValue to = new TimeValue();
		// assignObject receives the IecTime itself, or a fresh default one when IN has another
		// type.
		to.assignObject(this.getAsTime(IN));
		this.res = to.toString();
	}
	public void TOD_TO_STRING() {
		TimeOfDayValue to = new TimeOfDayValue();
		to.assignObject(this.getAsTod(IN));
		this.res = to.toString();
	}
	public void DATE_TO_STRING() {
		DateValue to = new DateValue();
		to.assignObject(this.getAsDate(IN));
		this.res = to.toString();
	}
	public void DT_TO_STRING() {
		DateAndTimeValue to = new DateAndTimeValue();
		to.assignObject(this.getAsDt(IN));
		this.res = to.toString();
	}

	// **********************************************************************
	public void DT_TO_DINT() {
		this.dt = this.getAsDt(IN);
		// Integer division truncates toward zero, so an epoch value of -1500 becomes -1 rather
		// than -2.
		this.scratchLong1 = IecDateAndTime.toUnixEpoch(this.dt.getDays(), this.dt.getTod()) / 1000; // to secs...
		this.res = this.scratchLong1;
	}
	public void DT_TO_LREAL() {
		this.dt = this.getAsDt(IN);
		// Dividing by 1000.0 keeps the sub-second part as a fraction.
		this.scratchDouble1 = IecDateAndTime.toUnixEpoch(this.dt.getDays(), this.dt.getTod()) / 1000.0; // to secs...
		this.res = this.scratchDouble1;
	}
	public void DT_TO_REAL() { DT_TO_LREAL();}
	// **********************************************************************
	public void DINT_TO_DT() {
		this.scratchLong1 = this.getAsLong(IN);
		// Seconds are scaled by 1000 before fromUnixEpoch, the inverse of DT_TO_DINT apart from
		// the dropped sub-second part.
		this.dt.fromUnixEpoch(this.scratchLong1 * 1000L);
		this.res = this.dt;
	}
	public void LREAL_TO_DT() {
		this.scratchDouble1 = this.getAsDouble(IN);
		// The scaled double is truncated toward zero by the long cast, so 1.9999 seconds becomes
		// 1999.
		this.dt.fromUnixEpoch((long)(this.scratchDouble1 * 1000L));
		this.res = this.dt;
	}
	public void REAL_TO_DT() { LREAL_TO_DT();}
	// **********************************************************************
	public void DATE_TO_DINT() {
		this.date = this.getAsDate(IN);
		// Adds IecDateAndTimeHelper.deltaDays to the stored day count; DINT_TO_DATE subtracts the
		// same constant, so the two conversions invert each other.
		this.scratchLong1 = this.date.getInt() + IecDateAndTimeHelper.deltaDays;
		this.res = this.scratchLong1;
	}
	public void DATE_TO_LREAL() {
		this.date = this.getAsDate(IN);
		this.scratchDouble1 = this.date.getInt() + IecDateAndTimeHelper.deltaDays;
		this.res = this.scratchDouble1;
	}
	public void DATE_TO_REAL() { DATE_TO_LREAL();}
	// **********************************************************************
	public void DINT_TO_DATE() {
		this.scratchLong1 = this.getAsLong(IN);
		// Removes the same offset and narrows the result to int.
		this.date.setInt((int) (this.scratchLong1 - IecDateAndTimeHelper.deltaDays));
		this.res = this.date;
	}
	public void LREAL_TO_DATE() {
		this.scratchDouble1 = this.getAsDouble(IN);
		// The double is truncated toward zero by the int cast after the offset is removed.
		this.date.setInt((int) (this.scratchDouble1 - IecDateAndTimeHelper.deltaDays));
		this.res = this.date; 
	}
	public void REAL_TO_DATE() { LREAL_TO_DATE();}
	// **********************************************************************
	public void TOD_TO_DINT() {
		this.tod = this.getAsTod(IN);
		// Returns the raw integer encoding of the time of day.
		this.scratchLong1 = this.tod.getInt();
		this.res = this.scratchLong1;
	}
	public void TOD_TO_LREAL() {
		this.tod = this.getAsTod(IN);
		this.scratchDouble1 = this.tod.getInt();
		this.res = this.scratchDouble1;
	}
	public void TOD_TO_REAL() { TOD_TO_LREAL();}
	// **********************************************************************
	public void DINT_TO_TOD() {
		this.scratchLong1 = this.getAsLong(IN);
		// Stores the long directly as the TOD encoding; the double variant below passes its value
		// to set unconverted.
		this.tod.set(this.scratchLong1);
		this.res = this.tod;
	}
	public void LREAL_TO_TOD() {
		this.scratchDouble1 = this.getAsDouble(IN);
		this.tod.set(this.scratchDouble1);
		this.res = this.tod; 
	}
	public void REAL_TO_TOD() { LREAL_TO_TOD();}

	// **********************************************************************
	// Geb libs functions
	// **********************************************************************
	private String getLine() {
		// The line number is passed as an ordinary string argument named "__LINE__"; when it is
		// absent the messages show "".
		return this.getAsString("__LINE__");
	}

	public void _GEB_ASSERT_() {
		// The boolean from getAsBool is boxed and passed back through asBool, which returns it
		// unchanged.
		boolean isOk = asBool(this.getAsBool(T));
		if (!isOk) {
			this.scratchLong1 = 1;
			printErr("FAILED ASSERT (I) line:"+this.getLine());
			// Counts the failure in the static tally; the result is 1 for a failed assertion and 0
			// for a passed one.
			assertErrors++;
		}
		else this.scratchLong1 = 0;
		this.res = this.scratchLong1;
	}

	/**
	 * Static, so shared by every runner; increments are not synchronized and accumulate until
	 * getAssertErrorsAndRest resets them.
	 */
	private static int assertErrors = 0;
	
	
	// Checks if two numbers are "almost equal".
	// Returns: 2 if exactly equal, 1 if enough close, 0 if not
	static int almosteq(double x, double y) {
		// Argument order matters: the zero test applies to x only. With x=0 and y=1e-12 the result
		// is 1, but with x=1e-12 and y=0 the relative test fails and the result is 0.
		if (x == y) return 2;
		final double eps = 1e-10;
		// special handling for zero
		if (x == 0) return Math.abs(y) < eps ? 1 : 0;
		// relative tolerance
		double relE = 5e-8f;
		// The tolerance scales with |x|; relE is a float literal, so it is only close to 5e-8.
		double absVal = Math.abs(x); // abs value of double
		// Example: x=1.0 and y=1.00000001 differ by 1e-8, which is below 5e-8, giving 1. Any NaN
		// makes the test false, giving 0.
		if (Math.abs(x-y) < relE*absVal) return 1;
		return 0;
	}
	static int almosteqf(float x, float y) {
		// Float twin of almosteq with looser bounds: absolute 1e-8 when x is 0, otherwise relative
		// 5e-6.
		if (x == y) return 2;
		float eps = 1e-8f;
		// special handling for zero
		if (x == 0) return Math.abs(y) < eps ? 1 : 0;
		// relative tolerance
		float relE = 5e-6f;
		float absVal = Math.abs(x); // abs value of float
		// Example: x=100 and y=100.0004 differ by 0.0004, which is below 5e-6 times 100 = 5e-4,
		// giving 1.
		if (Math.abs(x-y) < relE*absVal) return 1;
		return 0;
	}

	public void _GEB_ASSERT_EQFLOAT_() {
		// Both inputs pass through float, so the comparison works at float precision even for
		// double arguments.
		float a = this.getAsFloat(F1);
		float b = this.getAsFloat(F2);
		boolean isOk = almosteqf(a, b) != 0;
		if (!isOk) {
			this.scratchLong1 = 1;
			printErr("FAILED ASSERT (I): floats differ: "+a+" "+b
					+" line="+this.getLine());
			assertErrors++;
		}
		else this.scratchLong1 = 0;
		this.res = this.scratchLong1;
	}

	public void _GEB_ASSERT_EQDOUBLE_() {
		// Double-precision version of the float assertion, using almosteq's tighter tolerances.
		double a = this.getAsDouble(D1);
		double b = this.getAsDouble(D2);
		boolean isOk = almosteq(a, b) != 0;
		if (!isOk) {
			this.scratchLong1 = 1;
			printErr("FAILED ASSERT (I): doubles differ: "+a+" "+b
					+" line="+this.getLine());
			assertErrors++;
		}
		else this.scratchLong1 = 0;
		this.res = this.scratchLong1;
	}

	public void _GEB_FATALERROR_() {
		// res is set, but the throw that follows is caught by run(), so the caller still receives
		// null and the message is logged.
		this.scratchLong1 = -1;
		this.res = this.scratchLong1;
		throw new GebException("FATAL ERROR (I) EXPLICIT line:"+this.getLine());
	}

	public void _GEB_MSG_() {
		// Prints MSG followed by " :" and the line to standard output, then returns 0.
		this.scratchLong1 = 0;
		this.res = this.scratchLong1;
		printOut(this.getAsString(MSG) + " :" + this.getLine());
	}

	public void _GEB_SLEEP_MSECS_() {
		// Takes the duration from the first positional argument rather than a named key.
		long l = asLong(this.argsList.get(0));
		CommonUtils.sleepMillis(l);
		this.scratchLong1 = l;
		this.res = this.scratchLong1;
	}

	public void _GEB_SLEEP_USECS_() {
		long l = asLong(this.argsList.get(0));
		// Integer division converts to milliseconds, so 2500 µs sleeps 2 ms and anything under
		// 1000 µs does not sleep at all; the requested value is returned unchanged.
		CommonUtils.sleepMillis(l/1000);
		this.scratchLong1 = l;
		this.res = this.scratchLong1;
	}

	public void _GEB_SLEEP_MSECS_SINCE() {
		// The first positional argument is the wanted delay, the second the start time on the same
		// scale as timeManager.curtime().
		long msec = asLong(this.argsList.get(0));
		long t0 = asLong(this.argsList.get(1));
		long t1 = timeManager.curtime();
		long todo = msec - (t1-t0);
		if (todo > 0)
			CommonUtils.sleepMillis(todo);
		this.scratchLong1 = todo;
		this.res = this.scratchLong1;
	}

	
	// Geb internal lib functions
	public static void printOut(String s) {
		// Writes one line to standard output.
		System.out.println(s);
	}

	public static void printErr(String s) {
		System.err.println(s);
	}
	
	public void _GEB_NOW_DT() {
		// Builds a new IecDateAndTime from the clock. DINT_TO_DT feeds fromUnixEpoch seconds times
		// 1000, so curtime is read at that same scale.
		this.dt = new IecDateAndTime();
		long dtl = timeManager.curtime();
		this.dt.fromUnixEpoch(dtl);
		this.res = this.dt;
	}
	
	
	public void _GEB_NOW_TIMESTAMP() {
		// Same value as _GEB_NOW_DT.
		_GEB_NOW_DT();
	}
	
	public void _GEB_ELAPSED_TIME() {
		// The first positional argument must be an IecDateAndTime; any other type throws
		// ClassCastException, and the call returns null through run().
		this.dt = (IecDateAndTime) this.argsList.get(0);
		time.set(timeManager.curtime() - 
				IecDateAndTime.toUnixEpoch(this.dt.getDays(), this.dt.getTod()));
		this.res = this.time;
	}
	
	// **********************************************************************
	public static int getAssertErrorsAndRest() {
		// Returns the failures counted since the last call and clears the tally for the next run.
		int i = assertErrors;
		assertErrors = 0;
		return i;
	}

}
