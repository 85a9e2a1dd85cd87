/*
 * Runs JavaBasedImpl.main on an IntelliJ dependency export written to a temporary folder and
 * checks the DGML text it writes. The checks cover file and package nodes, dependency and
 * containment links, which paths are left out, and package categories. dgmlOf wraps the given file
 * elements in a root element, passes the input and output paths to main and returns the output.
 */
package com.misarel.mx.java.intellij2visualStudioDependencyAnalysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaBasedImplTest {

    /**
     * Paths as IntelliJ writes them, with the project directory macro. The expected node ids show
     * this prefix replaced by "root-" and each "/" replaced by "-".
     */
    private static final String SRC = "$PROJECT_DIR$/src/main/java/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Converts an IntelliJ export holding the given file elements and returns the DGML graph. */
    private String dgmlOf(String files) throws Exception {
        final File input = folder.newFile("default_output.xml");
        Files.writeString(input.toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n" + files + "</root>\n", StandardCharsets.UTF_8);
        final File output = new File(folder.getRoot(), "graph.dgml");

        JavaBasedImpl.main(new String[] { input.getPath(), output.getPath() });

        return Files.readString(output.toPath(), StandardCharsets.UTF_8);
    }

    @Test
    public void convertsAnIntellijDependencyExportIntoADgmlGraph() throws Exception {
        // Three files: LockScreenAppEnv with two dependencies, Schedule with one, and
        // LockScreenService with none.
        final String dgml = dgmlOf(
                "  <file path=\"" + SRC + "com/misarel/lockscreen/core/LockScreenAppEnv.java\">\n"
                + "    <dependency path=\"" + SRC + "com/misarel/lockscreen/api/LockScreenService.java\"/>\n"
                + "    <dependency path=\"" + SRC + "com/misarel/mx/java/Logger.java\"/>\n"
                + "  </file>\n"
                + "  <file path=\"" + SRC + "com/misarel/content/core/schedules/model/Schedule.java\">\n"
                + "    <dependency path=\"" + SRC + "com/misarel/content/api/ContentService.java\"/>\n"
                + "  </file>\n"
                + "  <file path=\"" + SRC + "com/misarel/lockscreen/api/LockScreenService.java\"/>\n");

        assertTrue(dgml.contains("<DirectedGraph") && dgml.contains("xmlns=\"http://schemas.microsoft.com/vs/2009/dgml\""));
        // The node id is built from the path as described at SRC, and the label is the class name
        // without ".java".
        assertTrue(dgml.contains("<Node Id=\"root-com-misarel-lockscreen-core-LockScreenAppEnv.java\" Label=\"LockScreenAppEnv\""));
        assertTrue(dgml.contains("<Link Source=\"root-com-misarel-lockscreen-core-LockScreenAppEnv.java\" "
                + "Target=\"root-com-misarel-lockscreen-api-LockScreenService.java\" />"));
        // A package node links to each of its files with the Contains category.
        assertTrue(dgml.contains("Target=\"root-com-misarel-lockscreen-core-LockScreenAppEnv.java\" Category=\"Contains\""));
        // Files outside the included roots and inside the excluded ones stay out of the graph.
        assertFalse(dgml.contains("Logger"));
        // Schedule and ContentService lie under paths the test expects to be excluded, so neither
        // they nor links to them appear.
        assertFalse(dgml.contains("Schedule.java"));
        assertFalse(dgml.contains("Target=\"root-com-misarel-content-api-ContentService.java\" />"));
    }

    @Test
    public void packageMatchingNoCategoryKeyGetsNoCategory() throws Exception {
        final String dgml = dgmlOf(
                "  <file path=\"" + SRC + "com/misarel/lockscreen/core/LockScreenAppEnv.java\"/>\n"
                + "  <file path=\"" + SRC + "com/misarel/lockscreen/api/LockScreenService.java\"/>\n");

        // The lockscreen.core package gets a category; lockscreen.api matches no category key and
        // gets only the collapsed group.
        assertTrue(dgml.contains("<Node Id=\"root-com-misarel-lockscreen-core\" Label=\"lockscreen.core\" "
                + "Category=\"Category__LockScreenSubPackage\""));
        assertTrue(dgml.contains("<Node Id=\"root-com-misarel-lockscreen-api\" Label=\"lockscreen.api\" Group=\"Collapsed\" />"));
    }
}
