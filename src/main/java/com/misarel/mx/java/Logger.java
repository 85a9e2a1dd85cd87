/*
 * Abstract logging base where each instance filters a message by its own policy and by whether its
 * assigned channel is in a global visible-channel mask, then notifies static listeners and hands
 * the message to the subclass's __log. Instances come from a staged builder: newInstanceOf or
 * newDefaultInstance, optionally a channel, then a policy, then a tag step that builds the logger.
 * The static DIRECT logger forwards to a shared instance created from whatever class
 * setDefaultSubclass registered, and writes nothing until one is registered. Listeners, the mask,
 * the default subclass and the direct instance are process-wide static state.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.elements.primitive.Action1;
import com.misarel.mx.java.elements.primitive.Func;
import com.misarel.mx.java.exceptions.NullArgumentException;
import com.misarel.mx.java.interfaces.IDisplayName;

import java.util.HashSet;

/*
- Default logging mode is always TRACE.
 */
@SuppressWarnings("deprecation")
public abstract class Logger
{
	public interface IListener
	{
		void onCallback(LogLevel logLevel, Object header, Object message);		
	}
	
	private static final LogLevel DEFAULT_LOG_MODE = LogLevel.TRACE;

	public final static AnonymousLogger DIRECT = new AnonymousLogger()
	{
		// The inner logger's __log reads the static flag and instance on every call, so DIRECT
		// follows later setDefaultSubclass calls without being rebuilt.
		final Logger direct = new Logger()		// anonymous subclass
		{
			@Override
			protected void __log(Object header, Object message, LogLevel logLevel)
			{
				if (isDirectUseEnabled)
					directUseInstance.__log(header, message, logLevel);
			}
		};		
		// Each DIRECT method calls _log directly, not log, so no policy or channel check runs
		// here; listeners see every call even while no default subclass is set.
		@Override
		public void d(Object tag, Object msg) {
			direct._log(tag, msg, LogLevel.DEBUG);
		}
		@Override
		public void e(Object tag, Object msg) {
			direct._log(tag, msg, LogLevel.ERROR);			
		}
		@Override
		public void i(Object tag, Object msg) {
			direct._log(tag, msg, LogLevel.INFO);
		}
		@Override
		public void v(Object tag, Object msg) {
			direct._log(tag, msg, LogLevel.TRACE);
		}		
		@Override
		public void w(Object tag, Object msg) {
			direct._log(tag, msg, LogLevel.WARN);			
		}
	};


	public static void addListener(IListener listener)
	{
		// HashSet keeps one entry per equal listener, so adding the same listener twice still
		// notifies it once.
		synchronized (listenersSyncLock)
		{
			listeners.add(listener);
		}		
	}
	
	protected static boolean areAllDisabled()
	{
		return areAllDisabled;
	}
	
	public static void disableAll()
	{
		areAllDisabled=true;
	}
	
	public static Logger.Ref1 newDefaultInstance()
	{
		return newInstanceOf(defaultSubclass);
	}

	public static <T extends Logger> Ref1<T> newInstanceOf(final Class<T> loggerClass)
	{
		return new InstanceBuilder<>(loggerClass);
	}
	
	public static void removeListener(IListener listener)
	{
		synchronized (listenersSyncLock)
		{
			listeners.remove(listener);
		}		
	}
	
	public static void resetVisibleChannelMask()
	{
		setVisibleChannelMask(LogChannelMask.ALL);
	}
	
	public static void setDefaultSubclass(Class<? extends Logger> loggerClass)
	{
		// Returning early when the class is unchanged keeps the existing direct instance instead
		// of building a new one.
		if (defaultSubclass == loggerClass)
			return;
		
		// defaultSubclass must be assigned before newDefaultInstance, which reads it to pick the
		// class to instantiate.
		defaultSubclass = loggerClass;
		if (loggerClass != null)
		{
			isDirectUseEnabled = true;
			// The direct instance allows every level and gets the tag composed from Logger's
			// display name plus ".DirectUseInstance".
			directUseInstance = newDefaultInstance()
					.setEnabled(true)
					.setTagFromDisplayNameOf(Logger.class, "DirectUseInstance");
		}
		else
		{
			// Passing null turns DIRECT back into a sink that writes nothing.
			isDirectUseEnabled = false;
			directUseInstance = null;
		}
	}
	
	public static void setVisibleChannelMask(LogChannelMask arg)
	{
		if (arg == null)
			throw new NullArgumentException("arg");
		
		visibleChannelMask = arg;
	}
		
	private static boolean areAllDisabled;
	private static Class<? extends Logger> defaultSubclass;
	private static Logger directUseInstance;
	private static boolean isDirectUseEnabled;
	private static LogChannelMask visibleChannelMask;
	
	/**
	 * Static initializers run in textual order, so this block runs before listeners and
	 * listenersSyncLock below are created and must not touch them.
	 */
	static
	{
		resetVisibleChannelMask();
	}
	
	// Listeners are notified of every message passed to _log.
	private static final HashSet<IListener> listeners = new HashSet<>();
	private static final Object listenersSyncLock = new Object ();
		
	/**
	 * Every logger starts on DEFAULT; the builder only replaces it when a custom channel was
	 * given.
	 */
	private LogChannel assignedChannel = LogChannel.DEFAULT;	
	
	/**
	 * Stays null until a setTag variant or the builder's tag step sets it; __getTag and log invoke
	 * it without a check.
	 */
	private Func<String> getTag;
	private LogPolicy policy;
	
	public final LogChannel __getChannel()
	{
		return assignedChannel;
	}
	
	public final LogPolicy __getPolicy()
	{
		return policy;
	}
	
	public final String __getTag()
	{
		return getTag.invoke();
	}
	
	public final boolean __isAllowedToLog(LogLevel logLevel)
	{
		return isAllowedToLog(logLevel);
	}
	
	public final void _log(Object header, Object message, LogLevel mode)
	{
		// Listeners run on the calling thread while the lock is held and before the subclass sees
		// the message; a listener must not add or remove listeners, since that would change the
		// set during the iteration.
		synchronized (listenersSyncLock)
		{			
			for (IListener listener : listeners)
				listener.onCallback(mode, header, message);			
		}
		
		__log(header, message, mode);
	}
	
	public final void d(Object message)
	{
		log(message, LogLevel.DEBUG);
	}
	
	public final void e(Object message)
	{
		log(message, LogLevel.ERROR);
	}
	
	public final void eStackTrace(Throwable ex)
	{
		logStackTrace(ex, LogLevel.ERROR);
	}
	
	protected abstract void __log(Object header, Object message, LogLevel logLevel);
			
	protected final LogChannel getAssignedChannel()
	{
		return assignedChannel;
	}
		
	protected final LogPolicy getPolicy()
	{
		return policy;
	}
	
	public final void i(Object message)
	{
		log(message, LogLevel.INFO);
	}
		
	/**
	 * Both tests must pass, so a level the policy allows is still dropped when the visible mask
	 * leaves out this logger's channel.
	 */
	protected final boolean isAllowedToLog(LogLevel logLevel)
	{		
		return __getPolicy().allows(logLevel) && visibleChannelMask.containsFlag(assignedChannel);
	}
	
	public final void log(Object message, LogLevel logLevel)
	{		
		if (isAllowedToLog(logLevel))
			_log(getTag.invoke(), message, logLevel);					
	}

	public void log(Object message)
	{
		log(message, DEFAULT_LOG_MODE);
	}
		
	public void logWithMessageFunc(Func<Object> messageFunc, LogLevel logLevel)
	{
		// The null check comes before the permission check, so a null func is rejected even for a
		// filtered level; the func itself runs only when the message will be logged.
		if (messageFunc == null)
			throw new NullArgumentException("messageFunc");
		
		if (isAllowedToLog(logLevel))
			_log(getTag.invoke(), messageFunc.invoke(), logLevel);					
	}
	
	private void logStackTrace(Throwable ex, LogLevel logLevel)
	{
		// Checking first avoids building the stack trace string for a filtered level; log then
		// repeats the check.
		if (isAllowedToLog(logLevel))
			log(ExceptionOps.stackTraceToString(ex), logLevel);
	}
	
	public final Action1<String> newMessageHandler(final LogLevel logLevel, final String messagePostfix)
	{
		return new Action1<String>()
		{
			public void invoke(String arg) {
				// The prefix goes before the argument: messagePostfix "net: " with arg "up" logs
				// "net: up".
				Logger.this.log(messagePostfix + arg, logLevel);					
			}
		};
	}
		
	public static Ref3 newDefaultInstance(LogPolicy policy)
	{
		return newInstanceOf(defaultSubclass)
				.setPolicy(policy);
	}
	
	public static Ref3 newDefaultInstance(LogChannel customChannel, LogPolicy policy) {
		
		return newInstanceOf(defaultSubclass)
				.setCustomChannel(customChannel)
				.setPolicy(policy);
	}

	public final void setCustomChannel(LogChannel value)
	{
		if (value == null)
			throw new NullArgumentException("value");
		
		assignedChannel = value;
	}
	
	/**
	 * @Deprecated Use setPolicy instead.
	 */
	@Deprecated
	public final void setEnabled(boolean value)
	{
		// true maps to ALLOW_ALL and false to DISALLOW_ALL.
		setPolicy(value ? LogPolicy.ALLOW_ALL : LogPolicy.DISALLOW_ALL);
	}
	
	public final void setPolicy(LogPolicy value)
	{
		if (value == null)
			throw new NullArgumentException("value");
		
		this.policy = value;
	}
	
	public final void setTag(final String value)
	{
		// The tag string is fixed at call time.
		getTag = () -> passThrough(value);
	}
	
	public final void setTag(final IDisplayName displayName)
	{
		// toString runs on each read of the tag, so the tag follows later changes to the display
		// name object.
		getTag = () -> displayName.toString();
	
	}
	
	public final void setTagFromDisplayNameOf(Class type)
	{
		setTag(ClassOps.composeDisplayNameFor(type));
	}
	
	public final void setTagGetterFunc(final Func<String> getterFunc)
	{
		getTag = getterFunc;
	}
				
	/**
	 * 
	 * @Deprecated Use __getPolicy instead.
	 */
	@Deprecated
	public final LogPolicy tempWorkaround_getPolicy()
	{
		return __getPolicy();
	}
	
	public final void v(Object message)
	{
		log(message, LogLevel.TRACE);
	}
	
	public final void w(Object message)
	{
		log(message, LogLevel.WARN);
	}	
	
	public final void wStackTrace(Throwable ex)
	{
		logStackTrace(ex, LogLevel.WARN);
	}	
	
	public final void d(Func<Object> messageFunc) {
		logWithMessageFunc(messageFunc, LogLevel.DEBUG);
	}
	
	public final void e(Func<Object> messageFunc) {
		logWithMessageFunc(messageFunc, LogLevel.ERROR);
	}

	public final void i(Func<Object> messageFunc) {
		logWithMessageFunc(messageFunc, LogLevel.INFO);
	}

	public final void v(Func<Object> messageFunc) {
		logWithMessageFunc(messageFunc, LogLevel.TRACE);
	}

	public final void w(Func<Object> messageFunc) {
		logWithMessageFunc(messageFunc, LogLevel.WARN);
	}
	
	static String passThrough(final String value) {		
		return value;
	}

	public static void setVisibleChannelMask(LogChannel first, LogChannel... additional)
	{
		// Requiring first guarantees at least one channel; it is placed ahead of additional before
		// the flags are combined.
		setVisibleChannelMask(LogChannelMask.combineFlags(
				ArrayOps.prependOf(LogChannel.class, first, additional)));
	}

	/**
	 * Policy stage of the builder chain: it leads to Ref3, so a policy is chosen before the tag
	 * step that builds the logger.
	 */
	public interface Ref2<T extends Logger>
	{
		/**
		 * @Deprecated Use setPolicy instead.
		 */
		@Deprecated
		default Ref3<T> setEnabled(boolean value)
		{
			return setPolicy(value ? LogPolicy.ALLOW_ALL : LogPolicy.DISALLOW_ALL);
		}
		Ref3<T> setPolicy(LogPolicy policy);
	}
	
	/**
	 * First stage, where a channel may be set; since it extends Ref2 the channel can be skipped
	 * and the policy set directly.
	 */
	public interface Ref1<T extends Logger> extends Ref2<T>
	{
		Ref2<T> setCustomChannel(LogChannel channel);
	}
	
	/**
	 * Final stage; every tag method ends in setTagGetterFunc, which in InstanceBuilder builds and
	 * returns the logger.
	 */
	public interface Ref3<T extends Logger>
	{
		default T setTag(String name)
		{
			return setTagGetterFunc(() -> name);
		}
		default T setTagFromDisplayNameOf(Class subject)
		{
			return setTag(ClassOps.composeDisplayNameFor(subject));
		}
		default T setTagFromDisplayNameOf(Class subject, Func<String> getterFunc)
		{
			// getterFunc is called each time the tag is read, so the suffix can change between
			// messages.
			return setTagGetterFunc(() -> ClassOps.composeDisplayNameFor(subject) + "." + getterFunc.invoke());
		}
		default T setTagFromDisplayNameOf(Class subject, String name)
		{
			return setTag(ClassOps.composeDisplayNameFor(subject) + "." + name);
		}
		T setTagGetterFunc(Func<String> getterFunc);
	}
	
	/**
	 * One builder implements all three stages and returns itself from setCustomChannel and
	 * setPolicy, collecting values until the tag step.
	 */
	private static final class InstanceBuilder<T extends Logger> implements Ref1<T>, Ref2<T>, Ref3<T>
	{
		private LogChannel customChannel;
		private final Class<T> loggerClass;
		private LogPolicy policy;
		private Func<String> tagGetterFunc;
		
		public InstanceBuilder(Class<T> loggerClass)
		{
			this.loggerClass = loggerClass;
		}
		
		private T build()
		{
			final T logger = ClassOps.newInstanceOf(loggerClass);
			// A chain that never called setPolicy passes null here, and Logger.setPolicy throws
			// NullArgumentException for it.
			logger.setPolicy(policy);
			logger.setTagGetterFunc(tagGetterFunc);
			
			// Skipping null leaves the channel at DEFAULT, since setCustomChannel rejects null.
			if (customChannel != null)
				logger.setCustomChannel(customChannel);
			
			return logger;
		}

		public T setTagGetterFunc(Func<String> getterFunc)
		{
			this.tagGetterFunc = getterFunc;
			// Each call builds a fresh instance from the collected values, so one builder can
			// produce several loggers sharing channel and policy.
			return build();
		}

		public InstanceBuilder<T> setCustomChannel(LogChannel value)
		{
			this.customChannel = value;
			return this;
		}

		public InstanceBuilder<T> setPolicy(LogPolicy value)
		{
			this.policy = value;
			return this;
		}		
	}
}
