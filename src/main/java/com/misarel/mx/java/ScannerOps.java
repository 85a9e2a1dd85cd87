/*
 * Reads everything left in a Scanner as lines and joins them with '\n', with no trailing newline:
 * lines a and b give "a\nb", and an exhausted scanner gives an empty string.
 */
package com.misarel.mx.java;

import com.misarel.mx.java.markerAnnotations.PendingTests;

import java.util.Scanner;

public final class ScannerOps {

    @PendingTests
    public static String nextMultiLine(Scanner subject) {
        StringBuilder outputBuilder = new StringBuilder();
        boolean first = true;
        while(subject.hasNextLine()) {
            if (!first) {
                outputBuilder.append('\n');
            }

            outputBuilder.append(subject.nextLine());

            first = false;
        }

        return outputBuilder.toString();
    }

    private ScannerOps() {
    }
}
