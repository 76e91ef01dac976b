package com.garrezo.iec61131.run;

import com.garrezo.core.GebException;
import com.garrezo.iec61131.value.NumericValue;

import java.util.Map;

/**
 * Runs the standard blocks that the target implements natively (edges, SR, timers) on the
 * entries of their instance; the state between calls lives in the blocks' own variables.
 */
public class RunnerHelper {

	public static void run(String pouId, Map<String, IecInstance> args, RunnerTimeManager timeManager) {

		switch (pouId) {
		case "R_TRIG": {
			boolean clk = get(args, "CLK") != 0;
			set(args, "Q", clk && get(args, "M") == 0 ? 1 : 0);
			set(args, "M", clk ? 1 : 0);
			break;
		}
		case "F_TRIG": {
			boolean clk = get(args, "CLK") != 0;
			set(args, "Q", !clk && get(args, "M") != 0 ? 1 : 0);
			set(args, "M", clk ? 1 : 0);
			break;
		}
		case "RAIL": // a rail passes the power flow on
			set(args, "out", get(args, "in"));
			break;
		case "SR":
			set(args, "Q1", get(args, "S1") != 0 || (get(args, "R") == 0 && get(args, "Q1") != 0) ? 1 : 0);
			break;
		case "TP":
		case "TON":
		case "TOF":
			runTimer(pouId, args, timeManager.curtime());
			break;
		default:
			throw new GebException("not implemented: " + pouId);
		}
	}

	/**
	 * M keeps IN of the previous call, START the time when the timer started timing.
	 */
	private static void runTimer(String pouId, Map<String, IecInstance> args, long now) {
		boolean in = get(args, "IN") != 0;
		boolean wasIn = get(args, "M") != 0;
		long pt = get(args, "PT");
		long elapsed = now - get(args, "START");
		boolean q = get(args, "Q") != 0;
		long et = get(args, "ET");
		switch (pouId) {
		case "TON":
			if (!in) {
				q = false;
				et = 0;
			} else {
				if (!wasIn) {
					set(args, "START", now);
					elapsed = 0;
				}
				et = Math.min(elapsed, pt);
				q = elapsed >= pt;
			}
			break;
		case "TOF":
			if (in) {
				q = true;
				et = 0;
			} else if (q) {
				if (wasIn) {
					set(args, "START", now);
					elapsed = 0;
				}
				et = Math.min(elapsed, pt);
				q = elapsed < pt;
			}
			break;
		default: // TP: a pulse of PT started by a rising edge of IN, not retriggered while on
			if (in && !wasIn && !q) {
				set(args, "START", now);
				elapsed = 0;
				q = true;
			}
			if (q) {
				et = Math.min(elapsed, pt);
				q = elapsed < pt;
			} else if (!in) {
				et = 0;
			}
			break;
		}
		set(args, "Q", q ? 1 : 0);
		set(args, "ET", et);
		set(args, "M", in ? 1 : 0);
	}

	private static long get(Map<String, IecInstance> args, String name) {
		return variable(args, name).getValue().toLong();
	}

	private static void set(Map<String, IecInstance> args, String name, long value) {
		((NumericValue) variable(args, name).getValue()).setLong(value);
	}

	private static IecInstance variable(Map<String, IecInstance> args, String name) {
		IecInstance var = args.get(name);
		if (var == null) {
			throw new GebException("standard block variable not found: " + name);
		}
		return var;
	}

}
