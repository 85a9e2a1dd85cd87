/*
 * Writes log lines to android.util.Log with a formatted tag and message. formatTag builds a
 * fixed-width tag column: an "MX" channel marker, the tag clamped or padded to 40 characters, and
 * a main/other thread marker. On the main thread, formatMessage adds the output of every pushed
 * prefix function, four spaces per indent level and one marker per active event-callback depth.
 * The indent level and the prefix stack are static state that only main-thread callers may change,
 * so each increase needs a later decrease. The static log and the instance __log share both
 * formatters.
 */
package com.misarel.mx.android.debugUtil;

import android.util.Log;

import com.misarel.mx.android.AndroidThreadOps;
import com.misarel.mx.java.AnonymousLogger;
import com.misarel.mx.java.CharOps;
import com.misarel.mx.java.ExceptionOps;
import com.misarel.mx.java.IntOps;
import com.misarel.mx.java.LogChannel;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.LongOps;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.elements.primitive.Action;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.eventUtil.EventInfo;
import com.misarel.mx.java.exceptions.FailsafeException;
import com.misarel.mx.java.exceptions.InvalidOperationException;
import com.misarel.mx.java.exceptions.NotImplementedException;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IScopeHolder;
import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.LinkedList;

public final class MxLogger extends Logger
{
	private static final String TAG_PREFIX = "MX";
	private static final String TAG_POSTFIX = "";

	private static final String CLAMPED_TAG_POSTFIX = "...";
	/**
	 * The static check below guarantees MAX_TAG_LENGTH minus the "..." length is never negative,
	 * so the substring in formatTag is always valid.
	 */
	private static final int MAX_TAG_LENGTH = 40;

	static {
		//Ensure our length settings make sense.
		if( MAX_TAG_LENGTH < CLAMPED_TAG_POSTFIX.length() ) {
			throw new FailsafeException();
		}
	}

	private static int currentMainThreadIndentLvl;
	private static final LinkedList<Func<String>> mainThreadMsgPrefixFuncStack = new LinkedList<>();

	/**
	 * For DEFAULT the result is "MX" plus four spaces; for a channel with FlagIndex 3 it is "MX-03
	 * ", so both are six characters wide.
	 */
	private static void appendEvaluatedTagPrefixTo(StringBuilder dest, LogChannel logChannel) {
		dest.append(TAG_PREFIX);

		if (ObjectOps.genericEquals(logChannel, LogChannel.DEFAULT)) {
			dest.append("    ");
		} else {
			dest.append("-");
			dest.append(IntOps.toStringWithLeadingZeros(logChannel.FlagIndex, 2));
			dest.append(" ");
		}

		if (!AndroidThreadOps.isOnMain()) {
			// Off the main thread, (max(1, 5 - digits) - 1) * 2 spaces are added: thread id 12 has
			// 2 digits, giving 4 spaces, while ids with 4 or more digits get none.
			CharOps.repeatInto(dest, ' ', (Math.max(1, (5 - LongOps.countDigits(Thread.currentThread().getId()))) - 1) * 2);
		}
	}

	public static void decreaseMainThreadIndent() {
		AndroidThreadOps._assertIsOnMain();

		// The level never goes below 0.
		if( currentMainThreadIndentLvl == 0 ) {
			throw new InvalidOperationException("Indentation level is already at 0.");
		}

		--currentMainThreadIndentLvl;
	}

	public static void doWithMainThreadIndent(Action delegate) {
		increaseMainThreadIndent();
		delegate.invoke();
		decreaseMainThreadIndent();
	}

	private static String formatEventCallbackIndexForDepth(int depth) {
		return IntOps.toStringWithLeadingSpaces(EventInfo.getCallbackIndexForDepth(depth), 2);
	}

	private static String formatMessage(String msg) {
		// Off the main thread the message is left unchanged, since the indent and prefix state
		// belong to the main thread.
		if( !AndroidThreadOps.isOnMain() ) {
			return msg;
		}

		StringBuilder resultBuilder = new StringBuilder();

		//Append indentation prefixes.
		for( Func<String> indentPrefixFunc : mainThreadMsgPrefixFuncStack ) {
			resultBuilder.append(indentPrefixFunc.invoke());
		}

		//Append indentation level to result.
		CharOps.repeatInto(resultBuilder, ' ', (currentMainThreadIndentLvl * 4));

		//If we're in event handling, append additional info.
		int cb_depth = EventInfo.getCurrentInvokationDepth();
		// Markers run from the deepest depth down to 1; at depth 2 the message gets "-a- -b- ",
		// where a and b are the callback indices for depths 2 and 1, each padded to two
		// characters.
		while( cb_depth > 0 ) {
			resultBuilder.append("-").append(formatEventCallbackIndexForDepth(cb_depth)).append("- ");
			cb_depth--;
		}

		//Append message.
		resultBuilder.append(msg);

		//Return result;
		return resultBuilder.toString();
	}

	private static String formatTag(String tag, LogChannel assignedChannel) {
		StringBuilder resultBuilder = new StringBuilder();

		appendEvaluatedTagPrefixTo(resultBuilder, assignedChannel);

		// A 45-character tag gives diff 5, so its first 37 characters plus "..." are kept; a
		// 30-character tag gives diff -10 and is followed by 10 spaces of padding.
		int diff = (tag.length() - MAX_TAG_LENGTH);
		if( diff > 0) {
			String clampedPostFix = CLAMPED_TAG_POSTFIX;
			String clampedTag = tag.substring(0, MAX_TAG_LENGTH - clampedPostFix.length());
			resultBuilder.append(clampedTag).append(clampedPostFix);
			resultBuilder.append(TAG_POSTFIX);
		} else {
			resultBuilder.append(tag);
			resultBuilder.append(TAG_POSTFIX); //Applies as well for equal lengths.
			CharOps.repeatInto(resultBuilder, ' ', Math.abs(diff));
		}

		CharSequence threadIdentifier = AndroidThreadOps.isOnMain() ? "[M]" : "[-]";
		resultBuilder.append(threadIdentifier);

		return resultBuilder.toString();
	}

	public static void increaseMainThreadIndent() {
		AndroidThreadOps._assertIsOnMain();

		++currentMainThreadIndentLvl;
	}

	/**
	 * Unlike __log, this path skips the isAllowedToLog level filter and calls toString() directly,
	 * so a null tag or message throws; FATAL throws NotImplementedException.
	 */
	private static void log(Object tag, Object msg, LogLevel logLevel, LogChannel assignedLoggerChannel) {
		if (areAllDisabled()) {
			return;
		}

		String tagStr = formatTag(tag.toString(), assignedLoggerChannel);
		String msgStr = formatMessage(msg.toString());

		switch (logLevel) {
			case TRACE:
				Log.v(tagStr, msgStr);
				break;
			case INFO:
				Log.i(tagStr, msgStr);
				break;
			case DEBUG:
				Log.d(tagStr, msgStr);
				break;
			case WARN:
				Log.w(tagStr, msgStr);
				break;
			case ERROR:
				Log.e(tagStr, msgStr);
				break;
			case FATAL:
				throw new NotImplementedException();
		}
	}

	public static void logExceptionDirect(Object tag, Exception e, LogChannel channel) {
		// The stack trace is logged as ERROR through the static path, so no per-level filter
		// applies.
		log(tag, ExceptionOps.stackTraceToString(e), LogLevel.ERROR, channel);
	}

	public static void popMainThreadMsgPrefixFunc(Func<String> func) {
		AndroidThreadOps._assertIsOnMain();
		if( func == null ) {
			throw new NullArgumentException("func");
		}

		// Any entry can be removed, not only the last one; push rejects duplicates, so the single
		// remove clears the function completely.
		if( mainThreadMsgPrefixFuncStack.contains(func) ) {
			mainThreadMsgPrefixFuncStack.remove(func);
		}
		//else popping-an-unknown-func-is-noop
	}

	public static void pushMainThreadMsgPrefixFunc(Func<String> func) {
		AndroidThreadOps._assertIsOnMain();
		if( func == null ) {
			throw new NullArgumentException("func");
		}

		if( mainThreadMsgPrefixFuncStack.contains(func) ) {
			throw new IllegalArgumentException("mainThreadMsgPrefixFuncStack.contains(func)");
		}

		mainThreadMsgPrefixFuncStack.addLast(func);
	}

	@PendingTests
	public static void pushScopedMainThreadMsgPrefixFunc(IScopeHolder scope, Func<String> func) {
		AndroidThreadOps._assertIsOnMain(); //Since we're touching main-thread-only-state.

		if( scope == null ) {
			throw new NullArgumentException("scope");
		}
		// The scope is checked first so that no pop callback is attached to an already destroyed
		// scope.
		scope._assertIsNotDestroyed();

		if( func == null ) {
			throw new NullArgumentException("func");
		}

		//Add Pop-action.
		scope.addOnDestroyedEventCallback(new PopMsgPrefixAction(func));

		//Add push-action.
		pushMainThreadMsgPrefixFunc(func);
	}

	/**
	 * Instance logging also checks isAllowedToLog for the level and uses tryToString for both tag
	 * and message, so null values can pass here.
	 */
	@Override
	public void __log(Object tag, Object message, LogLevel lvl) {
		if (areAllDisabled()) {
			return;
		}

		if( !isAllowedToLog(lvl) ) {
			return;
		}

		String tagStr = formatTag(ObjectOps.tryToString(tag), this.getAssignedChannel());
		String msgStr = formatMessage(ObjectOps.tryToString(message));

		switch (lvl) {
			case TRACE:
				Log.v(tagStr, msgStr);
				break;
			case INFO:
				Log.i(tagStr, msgStr);
				break;
			case DEBUG:
				Log.d(tagStr, msgStr);
				break;
			case WARN:
				Log.w(tagStr, msgStr);
				break;
			case ERROR:
				Log.e(tagStr, msgStr);
				break;
			case FATAL:
				throw new NotImplementedException();
		}
	}

	/**
	 * spanLabelFunc is called twice, once for the START line and once for the END line, and both
	 * lines go through Logger.DIRECT at INFO.
	 */
	public static void doWithMainThreadIndent(Class spanContextClass, Func<String> spanLabelFunc, Action delegate) {
		AnonymousLogger logger = Logger.DIRECT;

		logger.i(spanContextClass, "[START] " + spanLabelFunc.invoke());
		increaseMainThreadIndent();

		delegate.invoke();

		decreaseMainThreadIndent();
		logger.i(spanContextClass, "[END] " +  spanLabelFunc.invoke());
	}

	//Overload to the above, for simple-cases.
	public static void doWithMainThreadIndent(Class spanContextClass, String spanLabel, Action delegate) {
		doWithMainThreadIndent(spanContextClass, new PushMsgPrefixFunc(spanLabel), delegate);
	}

	/**
	 * The indent applies only while func runs, and its result is returned after the level is
	 * restored.
	 */
	public static <T> T doWithMainThreadIndent(Func<T> func) {
		increaseMainThreadIndent();
		T result = func.invoke();
		decreaseMainThreadIndent();
		return result;
	}
}
