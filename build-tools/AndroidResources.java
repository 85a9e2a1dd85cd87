/*
 * Links the app's resources together with every AAR's res directory by running aapt, which writes
 * the resource package, the R.java files of the manifest package and the extra packages, and a
 * text symbol table. It then writes an R.java for each AAR package, taking each symbol listed in
 * that AAR's R.txt and giving it the value from the app's table. The steps run in a fixed order:
 * up-to-date check, AAR ordering, wiping GEN_DIR, aapt, reading the symbols, writing the
 * per-package R files, and writing the stamp last.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step of the app module: links the app's resources with Debian's aapt 1 (against Debian's
 * framework-res.apk) into the resource package, writes R.java for the manifest package and the own
 * packages given, and R.java for each AAR package from that AAR's R.txt, with the values aapt gave.
 *
 * <p>Arguments: AAPT FRAMEWORK_APK MANIFEST RES_DIR ASSETS_DIR AAR_DIR GEN_DIR APK_FILE EXTRA_PACKAGES
 * (colon separated). Skips everything when no input changed since the last run.
 */
public class AndroidResources {
    /** AARs whose resources must win over the others' (aapt 1: the earliest -S wins). */
    private static final List<String> FIRST = List.of("material", "appcompat");
    /**
     * Captures the first package attribute value of a manifest, since only the first match is
     * read.
     */
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] a) throws Exception {
        String aapt = a[0];
        Path framework = Path.of(a[1]), manifest = Path.of(a[2]), res = Path.of(a[3]), assets = Path.of(a[4]);
        Path aarDir = Path.of(a[5]), gen = Path.of(a[6]), apk = Path.of(a[7]);
        String extraPackages = a[8];
        Path stamp = gen.resolve(".stamp");
        Path symbols = gen.resolve("symbols");

        // AAR changes are seen only through the mtime of the AAR directory's .stamp, not through
        // the files of each AAR.
        List<Path> inputs = new ArrayList<>(List.of(manifest, aarDir.resolve(".stamp")));
        for (Path dir : List.of(res, assets)) {
            // Files.walk also yields each directory itself and its subdirectories, so those count
            // as inputs too.
            if (Files.isDirectory(dir)) try (Stream<Path> s = Files.walk(dir)) { s.forEach(inputs::add); }
        }
        // The key records the extra packages and the input count, e.g. "a.b:c.d\n57", so adding or
        // removing a file changes the key even when no remaining mtime is newer.
        String key = extraPackages + "\n" + inputs.size();
        if (Files.exists(stamp) && Files.exists(apk) && Files.readString(stamp).equals(key)) {
            long done = Files.getLastModifiedTime(stamp).toMillis();
            boolean fresh = true;
            // One input newer than the stamp turns fresh false and forces a full rebuild.
            for (Path p : inputs) fresh &= Files.getLastModifiedTime(p).toMillis() <= done;
            if (fresh) return;
        }

        List<Path> aars = new ArrayList<>();
        try (Stream<Path> s = Files.list(aarDir)) {
            // _ids is left out here because it is appended after all other AARs.
            s.filter(p -> Files.isDirectory(p.resolve("res")) && !p.getFileName().toString().equals("_ids"))
                    .sorted((x, y) -> {
                        int ix = FIRST.indexOf(x.getFileName().toString()), iy = FIRST.indexOf(y.getFileName().toString());
                        // FIRST names rank by their index (material 0, appcompat 1) and all others
                        // rank 99, so the order is material, appcompat, then the rest; two
                        // non-FIRST names both give -1 and fall through to path order.
                        if (ix != iy) return (ix < 0 ? 99 : ix) - (iy < 0 ? 99 : iy);
                        return x.compareTo(y);
                    })
                    .forEach(aars::add);
        }

        // Wiping GEN_DIR also deletes the old stamp, so if aapt or a later step fails, the next
        // run does everything again.
        deleteTree(gen);
        Files.createDirectories(symbols);
        Files.createDirectories(apk.getParent());
        // The app's own res is the first -S, so by aapt 1's earliest-wins rule it overrides every
        // AAR.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "--min-sdk-version", "21", "--target-sdk-version", "29",
                "-M", manifest.toString(), "-I", framework.toString(), "-S", res.toString()));
        for (Path aar : aars) cmd.addAll(List.of("-S", aar.resolve("res").toString()));
        // _ids/res comes last, so it has the lowest priority.
        cmd.addAll(List.of("-S", aarDir.resolve("_ids/res").toString()));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString(), "--output-text-symbols", symbols.toString()));
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", extraPackages));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed link throws before the stamp is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // type -> name -> "int 0x..." or "int[] { ... }" line tail, as the app's symbols give them
        Map<String, String> values = new TreeMap<>();
        // An R.txt line reads like "int id foo 0x7f0a0001"; splitting into at most 4 fields gives
        // value kind, resource type, name and value, and "id foo" keys the whole line.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            values.put(f[1] + " " + f[2], line);
        }
        // Maps package to resource type to R.txt lines; the TreeMaps keep the generated files in
        // sorted, stable order.
        Map<String, Map<String, List<String>>> byPackage = new TreeMap<>();
        for (Path aar : Files.list(aarDir).sorted().toList()) {
            Path rtxt = aar.resolve("R.txt"), man = aar.resolve("AndroidManifest.xml");
            if (!Files.exists(rtxt) || !Files.exists(man)) continue;
            Matcher m = PACKAGE.matcher(Files.readString(man));
            if (!m.find()) continue;
            // AARs that share a manifest package merge into one R class.
            Map<String, List<String>> types = byPackage.computeIfAbsent(m.group(1), k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                // The AAR's own value is ignored and the app's line is used instead; a symbol
                // missing from the app's table is dropped.
                String app = values.get(f[1] + " " + f[2]);
                if (app == null) continue;
                List<String> fields = types.computeIfAbsent(f[1], k -> new ArrayList<>());
                // Stops a symbol from being written twice when two AARs of the same package both
                // list it.
                if (!fields.contains(app)) fields.add(app);
            }
        }
        for (var e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package ").append(e.getKey()).append(";\n\npublic final class R {\n");
            for (var t : e.getValue().entrySet()) {
                sb.append("    public static final class ").append(t.getKey()).append(" {\n");
                for (String line : t.getValue()) {
                    String[] f = line.split(" ", 4);
                    // For "int[] styleable Foo { 0x7f010001, 0x7f010002 }", f[3] is "{ 0x7f010001,
                    // 0x7f010002 }", and stripping and re-wrapping gives "{0x7f010001,
                    // 0x7f010002}", a Java array initializer.
                    String value = f[0].equals("int[]") ? "{" + f[3].replace("{", "").replace("}", "").trim() + "}" : f[3];
                    sb.append("        public static final ").append(f[0]).append(' ').append(f[2])
                            .append(" = ").append(value).append(";\n");
                }
                sb.append("    }\n");
            }
            sb.append("}\n");
            // Package com.example.lib maps to GEN_DIR/com/example/lib/R.java.
            Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            if (Files.exists(out)) continue; // an own package: aapt wrote it whole
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
        }
        // Written only after every step succeeded.
        Files.writeString(stamp, key);
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts "a/b/c" before "a/b", so each child is deleted before its
            // directory.
            for (Path p : s.sorted((x, y) -> y.compareTo(x)).toList()) Files.delete(p);
        }
    }
}
