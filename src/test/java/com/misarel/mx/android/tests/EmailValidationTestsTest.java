/*
 * Swaps System.out for an auto-flushing UTF-8 buffer, runs the program, puts the old stream back
 * in finally even if main throws, then checks that each quoted candidate is followed by its
 * verdict line.
 */
package com.misarel.mx.android.tests;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class EmailValidationTestsTest {

    @Test
    public void programPrintsAVerdictPerCandidate() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            EmailValidationTests.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        assertEquals(true, printed.contains("\"username@domain.com\"\nOK\n"));
        assertEquals(true, printed.contains("\"username@domain\"\nNOT OK\n"));
        assertEquals(true, printed.contains("\"user-name@domain.com\"\nOK\n"));
        // split drops trailing empty strings, so 11 pieces means ten blank-line separators between
        // printed blocks.
        assertEquals(11, printed.split("\n\n").length);
    }
}
