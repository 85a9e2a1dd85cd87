/*
 * Runs the hash tool's main with standard output captured, pulls both printed hashes out with
 * regexes, and checks them with jBCrypt. The first hash is checked against the fixed input string,
 * and the second against the first hash as its input.
 */
package com.misarel.mx.java.tests;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

public class BasicExecutableBCryptHashGenToolTest {

    @Test
    public void printedHashesPassTheBCryptCheck() {
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            BasicExecutableBCryptHashGenTool.main(new String[0]);
        } finally {
            // Restoring in finally keeps a failing main from leaving System.out pointed at the
            // buffer for later tests.
            System.setOut(out);
        }
        final String printed = buffer.toString(StandardCharsets.UTF_8);
        final String hash = find(printed, "Hashed key: (\\S+)");
        final String doubleHash = find(printed, "Double-hashed key: (\\S+)");

        assertTrue(hash.startsWith("$2a$06$"));
        assertTrue(BCrypt.checkpw("place-your-string-here", hash));
        assertTrue(BCrypt.checkpw(hash, doubleHash));
    }

    private static String find(final String text, final String regex) {
        final Matcher matcher = Pattern.compile(regex).matcher(text);
        // The regex doubles as the failure message, so a missing output line names the pattern
        // that did not match.
        assertTrue(regex, matcher.find());
        return matcher.group(1);
    }
}
