package com.garrezo.core;

import com.garrezo.util.CommonUtils;

import java.util.Random;

/**
 * A prevention mechanism for timed operations.
 * <p>
 * Use it when performing "operations" which you don't want to perform too close in time:
 * if requests come faster than the goal interval, some of them are denied at random.
 * <p>
 * For every request to perform an operation (for example an attempt to draw on screen)
 * you call {@link #allow()} to see if the request is granted.
 *
 */
public class FloodPreventer {
	/** the time goal : incoming requests slower than this are always allowed */
	private final double goal;
	private double request;
	/**
	 * Each new sample weighs 10% against 90% history: average 20 ms and sample 10 ms give 19 ms.
	 */
	private final static double decayFactor = 0.90;
	private final static double decayComplement = 1 - decayFactor;
	private double grant;
	private long requestTime = -1;
	private long grantime = -1;
	private int counter = 0;
	private int counterOk = 0;
	private Random random = new Random();
	/**
	 * Constructor; the constructor parameter is the "goal",
	 *  a lower limit on millisec permitted between consecutive operations:
	 * if the operations are desired faster than this, then they are granted only with a probability
	 * proportional to the averaged request interval.
	 * @param dTMsecsGoal
	 */
	public FloodPreventer(double dTMsecsGoal) {
		this.goal = dTMsecsGoal;
		this.request = -1;  //initialize as NOT initialized
		this.grant = -1;
	}

	/**
	 * a request for allow an operation: if true then OK for it, if not, then retry.
	 * @return true if the operation should be granted.
	 */
	public boolean allow() {
		long now = System.currentTimeMillis();
		boolean grantedEvent = true;
		// The first three calls (counter 0 to 2) only record raw intervals and are always granted;
		// averaging and denial start with the fourth call.
		if (counter > 2) {
			request = decayAverage(now - requestTime, request);
			requestTime = now;
			// now can deny if the averaged interval is below the goal
			if (request < goal) {
				// Grant probability is request/goal: an average interval of 10 ms against a goal
				// of 20 ms grants about half the calls.
				double dR = random.nextDouble() * goal; // random in 0 - goal
				grantedEvent = dR < request;
			}
			if (grantedEvent) {
				grantime = now;
				grant = decayAverage(now - grantime, grant);
			}
		} else {
			// requestTime starts at -1, so the first call has no interval and request stays -1.
			if (requestTime > 0) {
				// first events, just take the raw interval
				request = grant = now - requestTime;
			}
			grantime = now;
			requestTime = now;
		}
		// Both counters stop together at Integer.MAX_VALUE so neither overflows and the ratio
		// stays within 0..1.
		if (counter < Integer.MAX_VALUE) {
			counter++;
			if (grantedEvent)
				counterOk++;
		}

		return grantedEvent;
	}

	/**
	 * exponentially decaying average
	 * @param sample new sample
	 * @param average previous average
	 * @return updated average
	 */
	private static double decayAverage(double sample, double average) {
		return sample * decayComplement + average * decayFactor;
	}
	
	/**
	 * return the ratio 0<=x<=1 of all the requests that have been granted.
	 * @return result as described.
	 */
	public double getAllowanceRatio() {
		// With no requests yet the ratio is 1.
		return counter > 0 ? (double)counterOk/counter : 1;
	}

	@Override
	public String toString() {
		return String
				.format("FloodPreventer [dTMsecsGoal=%s, dTMsecsRequest=%s, dTMsecsGrant=%s, tsRequest=%s, tsGrant=%s, counter=%s, counterOk=%s]",
						goal, request, grant, requestTime, grantime,
						counter, counterOk);
	}

	/**
	 * TEST method 
	 * @param goal - min interval between calls granted  (ms)
	 * @param tLoop - interval between calls that will intervene (ms)
	 */
	public static void simulate(double goal, double tLoop) {
		FloodPreventer fp1 = new FloodPreventer(goal);
		long g1 = 0, g2 = 0, g3 = 0;
		int loop = 100;
		for (int i = 0; i < loop; i++) {
			boolean a1 = fp1.allow();
			if (a1) g1++;
			boolean a2 = fp1.allow();
			if (a2) g2++;
			// Per loop, three calls over 3*tLoop: two back to back, one after tLoop/2. With tLoop
			// 10 the sleeps are 5 and 25 ms, a mean interval of 10 ms.
			long halfLoop = (long)(tLoop/2);
			CommonUtils.sleepMillis(halfLoop);
			boolean a3 = fp1.allow();
			if (a3) g3++;
			CommonUtils.sleepMillis((long)(3*tLoop - halfLoop));
		}
		// Expected ratio is tLoop/goal when calls come faster than the goal, e.g. 10/20 = 0.5.
		double expecgted = tLoop >= goal ? 1 : tLoop / goal;
		System.out.println(fp1);
		System.out.println("allowanceRatio="+fp1.getAllowanceRatio() +" expected="+expecgted);
		System.out.printf("g1:%d%% g2=%d%% g3=%d%% g=%d%% (g1 g2 g3 should be similar)\n", 100*g1/loop, 100*g2/loop, 100*g3/loop,
				100*(g1+g2+g3)/(3*loop));
	}

	/**
	 * sample
	 * @param args
	 */
	public static void main(String[] args) {
		simulate(20, 10);
		simulate(20, 2);
		simulate(20, 25);
	}

}
