package com.garrezo.iec61131.run;

import com.garrezo.core.GebException;

import java.util.Map;

public class RunnerHelper {

	public static void run(String pouId, Map<String, IecInstance> args, RunnerTimeManager timeManager) {

		// Always throws; this method never runs anything.
		throw new GebException("not implemented");

	}

}
