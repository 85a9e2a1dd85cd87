package com.misarel.mx.java.tests;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.timeHandling.ValueAnimationTrack;

/** Test class for objects of {@link ValueAnimationTrack}. **/
final class AnimatedValueTrackTest
{
	//Constructor(s)
		/** Prevent construction of this class. **/
		private AnimatedValueTrackTest() { }
		
	//Static methods [Private]
		/**
		 * Simulates a sample-handling behavior.
		 * 
		 * @param timestampSec The timestamp.
		 * @param value The sampled value.
		**/
		private static void handleSampleOutput(float timestampSec, float value)
		{
			System.out.println("Sample @ t=" + fp.toString(timestampSec, 2) + " --> " + fp.toString(value, 2));
		}
	
	//Main methods
		/** Entry point. **/
		public static void main(String[] args)
		{
			// The four relative key frames follow the first key frame at time 0, so the track's
			// times are built from the running sums of these offsets.
			ValueAnimationTrack track = ValueAnimationTrack.constructNew()
				.setFirstKeyFrame(0, 0)
				
				.addRelativeKeyFrame(0.1666666666666667f, 1)
				.addRelativeKeyFrame(0.33333333333333337f, 0.125f)
				.addRelativeKeyFrame(0.8333333333333333f, 0.125f)
				.addRelativeKeyFrame(0.33333333333333337f, 0)
				.instantiate();
			
			//DEBUG
			{
				System.out.println(track.keyFrameInfoToString());
			}
			
			final int steps = 100;
			
			for (int i=0; i<steps; ++i)
			{
				// The fraction (i + 1) / (steps + 1) runs from 1/101 to 100/101, so samples fall
				// strictly inside the track and the first and last key frame times are never
				// evaluated.
				float stepTimestamp = track.FirstKeyFrameTime + track.KeyFrameTimeSpan * (i + 1) / (steps + 1);
				handleSampleOutput(stepTimestamp, track.evaluate(stepTimestamp));
			}
		}
}
