/*
 * Renders the current call stack as text and installs a process-wide default uncaught-exception
 * handler. That handler gives a caller's wrapper each uncaught exception before the previously
 * installed handler sees it.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.exceptions.NullArgumentException;

public final class ThreadOps
{
    private ThreadOps()
    {
    }

    public static String currentStackTraceToMultiLineString()
    {
        // Frames from Thread.getStackTrace are joined with "\n", so the text has no trailing
        // newline.
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; (i < stackTraceElements.length); ++i)
        {
            if (i > 0)
                sb.append("\n");
            sb.append(stackTraceElements[i]);
        }

        return sb.toString();
    }

    public static void wrapCurrentDefaultUncaughtExceptionHandler(
        final IDefaultUncaughtExceptionHandlerWrapper wrapper)
    {
        if (wrapper == null)
            throw new NullArgumentException("wrapper");

        Thread.setDefaultUncaughtExceptionHandler(
            new Thread.UncaughtExceptionHandler()
            {
                // This initialiser runs while the handler object is built, before
                // setDefaultUncaughtExceptionHandler replaces the old handler. It therefore
                // captures the previous handler, not itself, and repeated calls stack wrappers
                // into a chain.
                final Thread.UncaughtExceptionHandler originalHandler =
                    Thread.getDefaultUncaughtExceptionHandler();

                @Override
                public void uncaughtException(
                    final Thread thread,
                    final Throwable exception)
                {
                    // The wrapper runs first. The previous handler runs afterwards only if the
                    // wrapper reports that it did not handle the exception.
                    if (wrapper.uncaughtException(thread, exception))
                        return;

                    // With no previous handler, this handler does nothing more with an exception
                    // the wrapper left unhandled.
                    if (originalHandler != null)
                        originalHandler.uncaughtException(thread, exception);
                }
            });
    }

    public static interface IDefaultUncaughtExceptionHandlerWrapper
    {
        boolean uncaughtException(
            final Thread thread,
            final Throwable exception);
    }
}
