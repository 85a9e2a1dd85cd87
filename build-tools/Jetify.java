import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step of the aars module (run as {@code java -cp JETIFIER_CLASSPATH Jetify.java AAR_DIR}): what Gradle's
 * jetifier does for an app build, done with Android's own jetifier-processor. Each AAR in AAR_DIR whose classes
 * were built against the old support library (they name android/support/ and nothing of androidx/) gets its class,
 * layout and manifest references renamed to AndroidX, in place. An AAR is looked at once (a marker file beside it).
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = null;
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        for (File aar : aars) {
            Path done = Path.of(aar.getPath() + ".jetified");
            // An AAR is skipped while its marker is at least as new as the AAR. An AAR copied in
            // again is examined anew.
            if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar.toPath())) >= 0) continue;
            if (namesSupportLibraryOnly(aar)) {
                // The processor is built only when some AAR needs it, and then reused.
                if (processor == null)
                    processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, true, false, true, null);
                // Writing to a temporary file and moving it over the AAR keeps the input intact
                // while it is read.
                File out = new File(aar.getPath() + ".tmp.aar");
                processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
                Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            // The marker is written for AARs that needed no change as well, so they are not
            // scanned again.
            Files.writeString(done, "");
        }
    }

    /**
     * Returns true only if some entry of classes.jar names android/support/ and none names
     * androidx/. The first androidx/ match ends the scan.
     */
    private static boolean namesSupportLibraryOnly(File aar) throws Exception {
        boolean support = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (!e.getName().equals("classes.jar")) continue;
                ZipInputStream jar = new ZipInputStream(new ByteArrayInputStream(zip.readAllBytes()));
                for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                    // ISO_8859_1 maps each byte to one char, so a substring search works on binary
                    // class files.
                    String text = new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1);
                    if (text.contains("androidx/")) return false;
                    support |= text.contains("android/support/");
                }
            }
        }
        return support;
    }
}
