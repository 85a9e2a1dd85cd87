/*
 * Runs queued actions on a JobIntentService worker thread: callers store an action keyed by its
 * subject in a static map and enqueue an intent whose action string is the Job name, and
 * onHandleWork drains the single-action map. initialize must be called with the Application first,
 * or enqueueWork throws.
 */
package com.misarel.sdk.androidlib.services;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.misarel.mx.java.LogPolicy;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.sdk.androidlib.unsorted.SdkLogChannel;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BackgroundService extends JobIntentService {

	public static enum Job {
		SINGLE_ACTION, @Deprecated REPEAT_ACTION_15_MINUTES
	}

	/**
	 * Generates unique job id's, one per class, constant for the lifetime of the process.
	 */
	public static class JobIdManager {

		private static final HashMap<Class<?>, Integer> jobIds = new HashMap<>();
		private static int nextId = 1;

		/**
		 * Ids start at 1 and rise by one for each new class; a class asked about again gets its
		 * stored id, so the first class requested gets 1.
		 */
		public static int getJobId(Class<?> classId) {

			Integer jobId = jobIds.get(classId);

			if (jobId == null) {
				jobId = nextId++;

				jobIds.put(classId, jobId);
			}

			return jobId;
		}

	}

	private static Application application;
	static ConcurrentHashMap<Object, Action1<Object>> repeatActions = new ConcurrentHashMap<>();
	/**
	 * Keyed by subject, so a second request for the same subject before the worker runs replaces
	 * the pending action instead of adding another.
	 */
	static ConcurrentHashMap<Object, Action1<Object>> singleActions = new ConcurrentHashMap<>();

	/**
	 * JobIntentService needs the same job id for all work enqueued to one service class, so this
	 * value is fixed once.
	 */
	private static final int JOB_ID = JobIdManager.getJobId(BackgroundService.class);
	private final static Logger _Log = Logger.newDefaultInstance(SdkLogChannel.BACKGROUND_PROCESSES, LogPolicy.ALLOW_ALL).setTagFromDisplayNameOf(BackgroundService.class);

	public static void initialize(Application app) {

		application = app;
	}

	public static void enqueueWork(BackgroundService.Job job) {

		Application app = application;

		if (app == null) {
			throw new RuntimeException("Backgroundservice has not been initialized; no application context available");
		}

		// The Job name becomes the intent action, which onHandleWork turns back into a Job with
		// valueOf.
		Intent intent = new Intent(job.name(), null, app, BackgroundService.class);

		enqueueWork(app, BackgroundService.class, JOB_ID, intent);
	}

	/**
	 * @param subject
	 *            To add action for this subject. Can be either the object that is being worked on or the class implementing the job.
	 */
	public static <Subject> void enqueueWork(Subject subject, @NonNull Action1<Subject> actionToPerform, Job job) {

		_Log.d("Request " + job.name() + " for " + getJobName(subject));

		if (job == Job.SINGLE_ACTION) {
			// The unchecked cast lets one map hold actions for any subject type; each action is
			// later invoked with the key it was stored under, so the types still match.
			singleActions.put(subject, (Action1<Object>) actionToPerform);

			enqueueWork(job);
		} else {
			repeatActions.put(subject, (Action1<Object>) actionToPerform);
		}
	}

	public static <Subject> void enqueueWork(Subject subject, @NonNull Action1<Subject> actionToPerform) {

		enqueueWork(subject, actionToPerform, Job.SINGLE_ACTION);
	}

	private static String getJobName(Object subject) {

		// Subjects can be instances or classes, and both are logged by simple class name; for
		// example, a String subject gives "String".
		if (!(subject instanceof Class)) {
			subject = subject.getClass();
		}

		return ((Class) subject).getSimpleName();
	}

	@Override
	public void onHandleWork(Intent intent) {

		String job = intent.getAction();

		if (job != null) {
			switch (Job.valueOf(job)) {
				case SINGLE_ACTION:
					// Loops until the map is empty, so actions added while draining also run;
					// removing each action before invoking it means a failing action is not
					// retried.
					while (singleActions.size() > 0) {
						Object actionProvider = singleActions.keySet().iterator().next();

						_Log.d("Executing " + Job.SINGLE_ACTION.name() + " for " + getJobName(actionProvider));

						try {
							singleActions.remove(actionProvider).invoke(actionProvider);

						} catch (Exception e) {
							_Log.d("Error in " + Job.SINGLE_ACTION.name() + " for " + getJobName(actionProvider) + ":\n" + ExceptionUtils.getStackTrace(e));
						}
					}
					break;
			}
		}
	}
}
