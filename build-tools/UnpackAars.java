/*
 * Turns the AARs in one directory into a merged class directory and one resource tree per archive,
 * and does nothing when the stamp shows no change. main checks the stamp, clears both outputs,
 * then streams each archive once. Jars go to unpackJar, resources are copied with values XML
 * passed through fixValues, and the ids in each R.txt are gathered. The stamp sits inside the
 * output tree and is written last, so a run that fails partway leaves none and the next run starts
 * over.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step of the aars module (run as {@code java UnpackAars.java TARGET_DIR}): unpacks each AAR that
 * maven-dependency-plugin copied to TARGET_DIR/aar-files. Its classes.jar and libs/*.jar go to
 * TARGET_DIR/classes (the module's class path entry); its res/, AndroidManifest.xml and R.txt go to
 * TARGET_DIR/aar/NAME/, with the values XML that aapt 1 can't read rewritten. All ids the AARs declare are
 * written to TARGET_DIR/aar/_ids/res/values/ids.xml, so that forward @id references link.
 */
public class UnpackAars {
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * (?s) lets the lazy .*? cross line breaks, so each match is one whole block, ending at its
     * first closing tag.
     */
    private static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>");
    private static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^>]*>");
    /**
     * The leading whitespace goes with the attribute, so removing it leaves no stray space.
     */
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    public static void main(String[] args) throws IOException {
        Path target = Path.of(args[0]);
        Path in = target.resolve("aar-files");
        Path classes = target.resolve("classes");
        Path out = target.resolve("aar");
        Path stamp = out.resolve(".stamp");
        List<Path> aars = new ArrayList<>();
        try (Stream<Path> s = Files.list(in)) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
        }
        if (Files.exists(stamp) && Files.exists(classes)) {
            long done = Files.getLastModifiedTime(stamp).toMillis();
            boolean fresh = true;
            for (Path aar : aars) fresh &= Files.getLastModifiedTime(aar).toMillis() <= done;
            // Fresh mtimes are not enough: the stamp's name list must also match, which catches a
            // removed archive. Dropping b.aar from a.aar and b.aar leaves every mtime old, but the
            // stored list a.aar, b.aar no longer equals a.aar.
            if (fresh && Files.readString(stamp).equals(names(aars))) return;
        }
        deleteTree(classes);
        deleteTree(out);
        Files.createDirectories(classes);
        // Drops ids that several archives declare and keeps ids.xml in a stable sorted order.
        TreeSet<String> ids = new TreeSet<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name);
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // The outer stream sits on this entry, so unpackJar reads only this jar.
                        // All jars share one directory, where a later file with the same path
                        // replaces an earlier one.
                        unpackJar(zip, classes);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path f = dir.resolve(n);
                        Files.createDirectories(f.getParent());
                        byte[] data = zip.readAllBytes();
                        if (n.startsWith("res/values") && n.endsWith(".xml")) {
                            data = fixValues(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        }
                        Files.write(f, data);
                    }
                }
            }
            Path rtxt = dir.resolve("R.txt");
            if (Files.exists(rtxt)) {
                for (String line : Files.readAllLines(rtxt)) {
                    String[] p = line.split(" ");
                    // In a line made of int, id, a name and its value, p[1] is the type and p[2]
                    // the name, so only id lines count.
                    if (p.length >= 3 && p[1].equals("id")) ids.add(p[2]);
                }
            }
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Path idsFile = out.resolve("_ids/res/values/ids.xml");
        Files.createDirectories(idsFile.getParent());
        Files.writeString(idsFile, sb.toString());
        Files.writeString(stamp, names(aars));
    }

    private static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Children come before their parents, since Files.delete refuses a non-empty
            // directory.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }

    private static String names(List<Path> aars) {
        StringBuilder sb = new StringBuilder();
        for (Path p : aars) sb.append(p.getFileName()).append('\n');
        return sb.toString();
    }

    private static void unpackJar(InputStream jarBytes, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(new java.io.ByteArrayInputStream(jarBytes.readAllBytes()));
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // && binds tighter than ||, so directories and META-INF files are skipped except
            // META-INF/services, and service registrations survive the merge.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/")) continue;
            Path f = classes.resolve(n);
            Files.createDirectories(f.getParent());
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * For example, <attr name="android:textColor" format="color"/> inside a declare-styleable
     * becomes <attr name="android:textColor"/>, while the same attr outside one stays as is. Every
     * <id name="x"/> is first turned into an id item.
     */
    static String fixValues(String xml) {
        xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
        Matcher m = STYLEABLE.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Matcher a = ANDROID_ATTR.matcher(m.group());
            StringBuilder styleable = new StringBuilder();
            while (a.find()) a.appendReplacement(styleable, Matcher.quoteReplacement(FORMAT.matcher(a.group()).replaceAll("")));
            a.appendTail(styleable);
            // quoteReplacement keeps any $ or \ in the copied text from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(styleable.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
