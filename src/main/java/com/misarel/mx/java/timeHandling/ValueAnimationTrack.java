/*
 * Describes a value curve through key frames and samples it at any time. A staged builder requires
 * a first frame and at least one more before instantiate is offered. The private constructor
 * copies the frames, rejects nulls or fewer than two, sorts them by time, and derives the first
 * time, the last time (Duration) and their difference. evaluate clamps the time to that range and
 * interpolates between the two frames around it.
 */
package com.misarel.mx.java.timeHandling;

import com.misarel.mx.java.CollectionOps;
import com.misarel.mx.java.fp;
import com.misarel.mx.java.IterableOps;
import com.misarel.mx.java.LinkedListOps;
import com.misarel.mx.java.ListOps;
import com.misarel.mx.java.elements.primitive.Func2;
import com.misarel.mx.java.exceptions.CountInArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NullElementInArgumentException;
import com.misarel.mx.java.exceptions.UnexpectedScenarioException;
import com.misarel.mx.java.interfaces.Instantiateable;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.ArrayList;
import java.util.LinkedList;

public final class ValueAnimationTrack {

	// nested type definitions:

	public static IDefFirstKeyFrame constructNew() {
		return new Builder();
	}


	public interface IDefAdditionalKeyFrames extends IDefSecondKeyFrame, Instantiateable<ValueAnimationTrack> {

	}

	public interface IDefFirstKeyFrame {
		IDefSecondKeyFrame setFirstKeyFrame(float time, float initialValue);
	}

	public interface IDefSecondKeyFrame {
		IDefAdditionalKeyFrames addAbsoluteKeyFrame(float time, float value);
		IDefAdditionalKeyFrames addRelativeKeyFrame(float timeDelta, float value);
	}


	private static final class Builder implements	IDefFirstKeyFrame, IDefSecondKeyFrame,
													IDefAdditionalKeyFrames {

		private final LinkedList<KeyFrame> keyFrames = new LinkedList<>();


		public Builder() {}


		@Override
		public Builder addAbsoluteKeyFrame(float time, float value) {
			var addition = new KeyFrame(time, value);

			// Scans for the first frame at or after the new time and inserts before it, keeping
			// the list sorted. Example: frames at 0, 1 and 3 plus a new frame at 2 give 0, 1, 2,
			// 3; adding one at 1 instead replaces the old frame at 1.
			for (int i = 0; i < keyFrames.size(); ++i) {
				KeyFrame match = keyFrames.get(i);

				if (match.Time < time)
					continue;

				LinkedListOps.insertBeforeIn(keyFrames, i, addition);

				if (match.Time == time)
					keyFrames.remove(match);

				return this;
			} // end for

			// The new frame is later than every frame, or the list is empty, so it is appended.
			keyFrames.addLast(addition);

			return this;
		}

		@Override
		public Builder addRelativeKeyFrame(float timeDelta, float value) {
			if (keyFrames.size() < 1) {
				throw new InvalidOperationException("At least one pre-existing key-frame is required for this operation.");
			}

			// The time is an offset from the last frame in list order; a negative delta can land
			// out of order, which the constructor's sort corrects.
			keyFrames.addLast(new KeyFrame(
				keyFrames.getLast().Time + timeDelta,
				value
			));

			return this;
		}


		@Override
		public ValueAnimationTrack instantiate() {
			return new ValueAnimationTrack(keyFrames);
		}

		@Override
		public Builder setFirstKeyFrame(float time, float value) {
			if (keyFrames.size() > 0) throw new UnexpectedScenarioException();

			keyFrames.addLast(new KeyFrame(time, value));

			return this;
		}

	}


	// fields:

	private final ArrayList<KeyFrame> keyFrames;
	public final float FirstKeyFrameTime;
	public final float Duration;
	public final float KeyFrameTimeSpan;


	// methods:

	@PendingTests
	public float evaluate(float time) {
		time = fp.clamp(time, FirstKeyFrameTime, Duration);

		KeyFrame kPred;
		KeyFrame kSucc;

		// Picks the first frame whose time is at or past the clamped time, together with its
		// predecessor. Example: frames (0,10), (2,20) and (4,0) at time 3 pick (2,20) and (4,0)
		// with parameter 0.5, giving 10.
		for (int i = 1; i < keyFrames.size(); ++i) {
			if (!(keyFrames.get(i).Time < time)) {
				kPred = keyFrames.get(i - 1);
				kSucc = keyFrames.get(i);

				float localParam = fp.inverseLerp(kPred.Time, kSucc.Time, time);

				return fp.lerp(kPred.Value, kSucc.Value, localParam);
			}
		}

		throw new FailsafeException();
	}

	public String keyFrameInfoToString() {
		return IterableOps.toMultiLineString(keyFrames);
	}


	// constructor:

	private ValueAnimationTrack(Iterable<KeyFrame> keyFrameItems) {
		// validate arguments:
		if (IterableOps.containsNullElement(keyFrameItems)) {
			throw new NullElementInArgumentException();
		}

		// clone and sort key-frames:
		keyFrames = IterableOps.toArrayList(keyFrameItems);

		// Checked after copying: replacing the only second frame with addAbsoluteKeyFrame at the
		// first frame's time leaves one frame, which fails here.
		if (keyFrames.size() < 2) {
			throw new CountInArgumentOutOfBoundsException("At least two keyframes must be provided.");
		}

		CollectionOps.sort(keyFrames, new Func2<>() {
			@Override
			public Integer invoke(final KeyFrame k1, final KeyFrame k2) {
				return Float.compare(k1.Time, k2.Time);
			}
		});

		// compute properties:
		FirstKeyFrameTime = ListOps.getFirstFrom(keyFrames).Time;
		Duration = ListOps.getLastFrom(keyFrames).Time;
		// Example: frames at 2 and 5 give FirstKeyFrameTime 2, Duration 5 and KeyFrameTimeSpan 3.
		KeyFrameTimeSpan = Duration - FirstKeyFrameTime;
	}

}
