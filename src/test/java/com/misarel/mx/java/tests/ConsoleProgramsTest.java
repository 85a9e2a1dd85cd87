/*
 * Finds every class with a static main under two package trees through the class loader and runs
 * each with no arguments while capturing System.out. The test fails if a program prints nothing or
 * throws, except one program that is allowed a ClassCastException after exactly two printed lines.
 */
package com.misarel.mx.java.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.junit.Test;

/**
 * Runs every console program of mx.java.tests and mx.android.tests the way `java CLASS` would and
 * checks that each one prints its results.
 */
public class ConsoleProgramsTest {

    @Test
    public void everyProgramRunsAndPrints() throws Exception {
        final List<Method> programs = new ArrayList<>();
        collectPrograms("com.misarel.mx.java.tests", programs);
        collectPrograms("com.misarel.mx.android.tests", programs);
        // The count pins how many programs the scan finds, so adding or removing a program means
        // changing this number.
        assertEquals(44, programs.size());

        for (final Method main : programs) {
            final String program = main.getDeclaringClass().getSimpleName();
            final PrintStream out = System.out;
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
            Throwable failure = null;
            try {
                // The cast to Object passes the empty array as the single String[] argument
                // instead of spreading it as varargs.
                main.invoke(null, (Object) new String[0]);
            } catch (InvocationTargetException e) {
                // invoke wraps whatever main throws; the cause is kept so the assertion below
                // reports the program's own exception.
                failure = e.getCause();
            } finally {
                System.setOut(out);
            }
            final String printed = buffer.toString(StandardCharsets.UTF_8);
            assertFalse(program + " printed nothing", printed.isEmpty());
            if (program.equals("InstanceOfWithGenericsTests")) {
                // The probe shows that ClassOps.tryCast is an unchecked cast: the assignment of a
                // non-holder fails after the two holder lines are printed.
                assertTrue(failure instanceof ClassCastException);
                // split drops the trailing empty string, so "a\nb\n" still gives 2.
                assertEquals(2, printed.split("\n").length);
            } else if (failure != null) {
                throw new AssertionError(program + " failed", failure);
            }
        }
    }

    private static void collectPrograms(final String packageName, final List<Method> into) throws Exception {
        // Every classpath root that holds the package path is scanned. new File(URI) needs a file:
        // URL, so the classes must sit in directories rather than in a jar.
        final Enumeration<URL> dirs = ConsoleProgramsTest.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (dirs.hasMoreElements())
        for (final File entry : new File(dirs.nextElement().toURI()).listFiles()) {
            final String file = entry.getName();
            // Subdirectories recurse as subpackages; their names lack .class, so the next check
            // then skips them.
            if (entry.isDirectory()) collectPrograms(packageName + "." + file, into);
            // Names containing $ are nested or anonymous classes and are skipped.
            if (!file.endsWith(".class") || file.contains("$")) continue;
            // Class.forName also runs the class's static initializers before main is looked up.
            final Class<?> type = Class.forName(packageName + "." + file.replace(".class", ""));
            try {
                final Method main = type.getDeclaredMethod("main", String[].class);
                // Only a static main can be invoked with a null receiver, so instance methods
                // named main are skipped.
                if (!Modifier.isStatic(main.getModifiers())) continue;
                main.setAccessible(true);
                into.add(main);
            } catch (NoSuchMethodException notAProgram) {
                // helper class of a program
            }
        }
    }
}
