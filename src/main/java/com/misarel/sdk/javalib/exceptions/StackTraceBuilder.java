/*
 * Builds compact stack-trace text from a throwable's cause chain. getStackTrace walks the chain
 * and lists at most maxCauses entries, then jumps to the root cause. Each entry prints its
 * toString, trimmed of nested-exception text, followed by frames from getStackElements. That
 * method skips leading frames, drops frames matched by stackFilter and caps the count.
 */
package com.misarel.sdk.javalib.exceptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class StackTraceBuilder
{

    /**
     * Package-visible, non-final limits shared by every caller.
     */
    static int maxCauses = 2;
    static int maxCauseLines = 4;
    static int maxPrimaryLines = 10;

    /**
     * Class-name prefixes of frames to hide; when empty, every frame is kept.
     */
    static final List<String> stackFilter = new ArrayList<>();

    /**
     * Returns true to keep the element and false when its class matches a prefix.
     */
    private static boolean filter(final StackTraceElement element) {
        for (final String filter : stackFilter) {
            if (element.getClassName().startsWith(filter)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats the stack elements after skipping skipLines of them, leaving out
     * filtered ones and including at most maxLinesToInclude.
     */
    private static String getStackElements(final StackTraceElement[] stackTraceElements,
                                           int skipLines,
                                           int maxLinesToInclude) {
        final StringBuilder stackTrace = new StringBuilder();

        for (final StackTraceElement element : stackTraceElements) {
            // Skipped frames are counted before filtering. With skipLines 2 and maxLinesToInclude
            // 3, ten unfiltered frames print frames three to five.
            if (skipLines-- > 0) {
                continue;
            }

            if (!filter(element)) {
                continue;
            }

            // Only frames that pass the filter use up the limit.
            if (maxLinesToInclude-- <= 0) {
                break;
            }

            stackTrace.append("\nat ");
            stackTrace.append(element);
        }

        return stackTrace.toString();
    }

    public static String getStackElements(final StackTraceElement[] stackTraceElements, final int startAtLine) {
        return getStackElements(stackTraceElements, startAtLine, maxPrimaryLines);
    }

    public static String getStackTrace(final Throwable t) {
        final List<Throwable> causes = ExceptionUtils.getThrowableList(t);
        final StringBuilder stackTrace = new StringBuilder();

        // The first throwable gets maxPrimaryLines frames and each later one gets maxCauseLines.
        int maxLines = maxPrimaryLines;

        for (int i = 0; i < causes.size(); i++) {
            // beyond maxCauses only the root cause is shown
            if (i >= maxCauses) {
                // With five throwables and maxCauses 2, indices 0, 1 and 4 are printed. With
                // three, index 2 is already the root.
                i = causes.size() - 1;
            }

            final Throwable cause = causes.get(i);
            String causeNoSpring = cause.toString();
            final int springMsg = causeNoSpring.indexOf("; nested exception is");

            // The check is > 0, so a marker at position 0 is left in place.
            if (springMsg > 0) {
                causeNoSpring = causeNoSpring.substring(0, springMsg);
            }

            if (i > 0) {
                stackTrace.append("\nCaused by: ");
            }

            stackTrace.append(causeNoSpring);

            stackTrace.append(getStackElements(cause.getStackTrace(), 0, maxLines));
            maxLines = maxCauseLines;
        }

        return stackTrace.toString();
    }
}
