package com.misarel.mx.java.debugUtil;

import com.misarel.mx.java.dp;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.SystemOps;
import com.misarel.mx.java.miscUtil.ObjectSampler;

/**
 * Quick and convenient class to time and measure intervals between updates (in seconds),
 * by holding continuous/rolling calculated average per update in a buffer of specified sample count
 * <p>
 * NOTE:
 * <ul>
 *    <li>First call to {@link #onUpdate()} only records its starting time</li>
 *    <li>First call to {@link #onUpdate()} thus has no effect, subsequent calls provide timing updates</li>
 * </ul>
 */
public
final
class
IntervalTimer
{
	/**
	 * Null until the first onUpdate; that call only stores its time.
	 */
	private Double tLastUpdate;
	private final Logger logger;
	private final ObjectSampler<Double> intervalBuffer;

	/**
	 * <ul>
	 *     <li>NOTE: <code>sampleCount</code> does NOT represent time, but frame count</li>
	 *     <li>For example:</li>
	 *          <ol>
	 *              <li>0.017 * 100 == ~1.7 second-sample span for 60fps</li>
	 *              <li>0.027 * 100 == ~2.7 second-sample span for 30fps</li>
	 *          </ol>
	 * </ul>
	 * @param tagString
	 * @param sampleCount
	 * @param enableLogging
	 */
	public IntervalTimer (String tagString, int sampleCount, boolean enableLogging)
	{
		logger =
			Logger.newDefaultInstance()
				.setEnabled(enableLogging)
				.setTagFromDisplayNameOf(IntervalTimer.class, " \""+tagString+"\"");

		// Rolling window: the average spans the last sampleCount intervals, not a span of time.
		intervalBuffer = new ObjectSampler<>(sampleCount);
	}

	/**
	 * Updates {@link #intervalBuffer} with the time elapsed since the previous update
	 */
	public void onUpdate ()
	{
		double tSecondsCurrent = SystemOps.currentTimeInSeconds(),
			tDelta = 0;

		if (tLastUpdate != null) {
			// Time since the previous call, e.g. a call at 10.050 s after one at 10.033 s gives
			// 0.017.
			tDelta = (tSecondsCurrent - tLastUpdate);

			intervalBuffer.enqueue(tDelta);

			double tDeltaAvg = dp.avg(intervalBuffer);

			// Logged at debug level; the enableLogging flag given to the constructor decides
			// whether it appears.
			logger.d("[tDelta: "+tDelta+"] [tDeltaSmoothed: "+tDeltaAvg+"]");
		}

		// Stored on every call, including the first, so each delta measures just one interval.
		tLastUpdate = tSecondsCurrent;
	}
}
