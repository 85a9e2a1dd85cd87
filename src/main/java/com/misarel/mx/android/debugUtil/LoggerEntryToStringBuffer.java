/*
 * Keeps the most recent formatted log entries as strings in a bounded list. Each instance
 * subscribes to Logger's listeners as soon as it is built and stays subscribed until dispose() is
 * called. Each callback formats the entry and then drops the oldest ones past the capacity. After
 * disposal, reading the contents throws.
 */
package com.misarel.mx.android.debugUtil;

import com.misarel.mx.java.CalendarOps;
import com.misarel.mx.java.Logger;
import com.misarel.mx.java.ObjectOps;
import com.misarel.mx.java.apm.LogLevel;
import com.misarel.mx.java.exceptions.ArgumentOutOfBoundsException;
import com.misarel.mx.java.exceptions.InvalidPostDisposalOperationException;
import com.misarel.mx.java.interfaces.IDisposable;
import com.misarel.mx.java.markerAnnotations.Experimental;

import java.util.Calendar;
import java.util.LinkedList;

@Experimental
public class LoggerEntryToStringBuffer implements IDisposable {
	private LinkedList<String> buffer;
	private final int maxBufferCapacity;
	private Logger.IListener asListener;

	private boolean isDisposed;

	/**
	 * A capacity of 0 is accepted; every entry is then removed right after it is added.
	 */
	public LoggerEntryToStringBuffer(final int _maxBufferCapacity) {
		if( _maxBufferCapacity < 0 ) {
			throw new ArgumentOutOfBoundsException("maxBufferCapacity");
		}

		maxBufferCapacity = _maxBufferCapacity;
		buffer = new LinkedList<>();
		asListener = new Logger.IListener() {
			@Override
			public void onCallback(LogLevel mode, Object header, Object message) {
				LoggerEntryToStringBuffer.this.onLoggerCallback(mode, header, message);
			}
		};

		Logger.addListener(asListener);
	}

	private void onLoggerCallback(LogLevel mode, Object header, Object message) {
		buffer.addLast(entryToString(mode, header, message));
		// With capacity 2 and entries A, B already stored, adding C gives size 3, so A is removed
		// and B, C remain.
		while(buffer.size() > maxBufferCapacity) {
			buffer.removeFirst();
		}
	}

	@Override
	public final void dispose() {
		// A repeated dispose() returns early, so removeListener runs only once.
		if( isDisposed ) {
			return;
		}

		isDisposed = true;
		Logger.removeListener(asListener);
		asListener = null;
		buffer = null;
	}

	/**
	 * Subclasses may override this; the default gives "[LEVEL @ time]", then the header and the
	 * message, each on its own line.
	 */
	protected String entryToString(LogLevel mode, Object header, Object message) {
		return "[" + mode.name() + " @ " + CalendarOps.toStringHhMmSsWithDayOfWeek(Calendar.getInstance()) + "]\n" +
				ObjectOps.tryToString(header) + "\n" +
				ObjectOps.tryToString(message);
	}

	public final Iterable<String> getBufferContents() {
		if( isDisposed ) {
			throw new InvalidPostDisposalOperationException();
		}

		// The live internal list is returned, so later callbacks keep changing what the caller
		// sees.
		return buffer;
	}
}
