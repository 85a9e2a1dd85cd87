package com.misarel.mx.java.tests;

import com.misarel.mx.java.fp;
import com.misarel.mx.java.timeHandling.Animator;
import com.misarel.mx.java.timeHandling.ValueAnimationTrack;

/**
 * Tests an animation track using an {@linkplain Animator} to represent a scenario closest to an actual "use-case" scenario.
**/
final class AnimatedValueTrackTestB
{
	//Constructor(s)
		/** Prevent construction of this class. **/
		private AnimatedValueTrackTestB() { }
	
	//Static methods
		/**
		 * Simulates a sampling output.
		 * 
		 * @param timestampSec The sampling timestamp.
		 * @param sampledValue The sampled value, at a given point in time.
		**/
		private static void handleSampleOutput(float timestampSec, float sampledValue)
		{
			System.out.println("Sample @ t=" + fp.toString(timestampSec, 2) + " --> " + fp.toString(sampledValue, 2));
		}
	
	//Main method
		/** Application entry point. **/
		public static void main(String[] args)
		{
			Animator animator = new Animator(
				ValueAnimationTrack.constructNew()
				.setFirstKeyFrame(0, 0)
				
				.addRelativeKeyFrame(0.1666666666666667f, 1)
				.addRelativeKeyFrame(0.33333333333333337f, 0.125f)
				.addRelativeKeyFrame(0.8333333333333333f, 0.125f)
				.addRelativeKeyFrame(0.33333333333333337f, 0)
				.instantiate()
			);
			
			final int sampleCount = 100;
			// With 100 equal steps, the last advance reaches the full track duration, give or take
			// float rounding in the division.
			final float sampleStepTime = animator.getTrackDuration() / sampleCount;
			
			for (int i=0; i<sampleCount; ++i)
			{
				// Playback advances before each sample, so time zero is never sampled and the
				// first output is one step in.
				animator.advancePlaybackTime(sampleStepTime);
				handleSampleOutput(animator.getCurrentPlaybackTime(), animator.computeCurrentTrackValue());
			}
		}
}
