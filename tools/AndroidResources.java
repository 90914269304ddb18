import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, phase generate-sources) with the JDK's
 * single-file source launcher: {@code java tools/AndroidResources.java key=value ...}.
 *
 * <ol>
 *   <li>unzips every AAR of {@code aars} (compile/runtime scope, copied there by
 *       maven-dependency-plugin) to {@code work/NAME}, and its classes.jar + libs/*.jar into
 *       {@code classes} (target/classes: so javac, testCompile and surefire all see them);</li>
 *   <li>unzips the classes of every AAR of {@code testAars} into {@code testClasses};</li>
 *   <li>patches the AARs' res/ for the old aapt (v1) of Debian, which links against API 29:
 *       {@code <id name>} becomes {@code <item type="id">}; android: attrs lose their format;
 *       {@code @id/} becomes {@code @+id/} outside values/; {@code <dimen>30%</dimen>} becomes a fraction item;
 *       res dirs qualified -vNN with NN above {@code maxResApi} (29) are dropped;</li>
 *   <li>runs aapt: R.java for the app and for every library package, and the resource APK;</li>
 *   <li>writes com/android/tools/test_config.properties for Robolectric into {@code testClasses}.</li>
 * </ol>
 */
public class AndroidResources {

    private static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    private static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    private static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)$");
    private static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">\\s*([-0-9.]+%p?)\\s*</dimen>");
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    public static void main(String[] args) throws Exception {
        Map<String, String> a = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq < 0) throw new IllegalArgumentException("expected key=value, got " + arg);
            a.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        Path base = Paths.get(a.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
        Path aars = base.resolve(a.get("aars"));
        Path testAars = a.containsKey("testAars") ? base.resolve(a.get("testAars")) : null;
        Path work = base.resolve(a.get("work"));
        Path classes = base.resolve(a.get("classes"));
        Path testClasses = base.resolve(a.get("testClasses"));
        Path manifest = base.resolve(a.get("manifest"));
        List<Path> resDirs = new ArrayList<>();
        for (String r : a.get("res").split(",")) resDirs.add(base.resolve(r));
        Path assets = base.resolve(a.getOrDefault("assets", "src/main/assets"));
        Path genDir = base.resolve(a.get("gen"));
        Path apk = base.resolve(a.get("apk"));
        String aapt = a.getOrDefault("aapt", "aapt");
        // res dirs qualified for a newer API than the framework-res.apk aapt links against are dropped
        int maxApi = Integer.parseInt(a.getOrDefault("maxResApi", "29"));
        Path framework = Paths.get(a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));

        if (!Files.isRegularFile(framework)) {
            fail(framework + " is missing: run tools/install-aapt.sh (apt-get install -y aapt android-framework-res)");
        }

        // 1. unpack the AARs
        deleteTree(work);
        List<Lib> libs = new ArrayList<>();
        for (Path aar : list(aars, ".aar")) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve(name);
            deleteTree(dir);
            unzip(aar, dir);
            for (Path jar : jarsOf(dir)) unzip(jar, classes, true);
            Lib lib = new Lib();
            lib.name = name;
            lib.dir = dir;
            Path m = dir.resolve("AndroidManifest.xml");
            if (Files.isRegularFile(m)) {
                Matcher pm = PACKAGE.matcher(Files.readString(m));
                if (pm.find()) lib.pkg = pm.group(1);
            }
            Path rtxt = dir.resolve("R.txt");
            lib.hasRTxt = Files.isRegularFile(rtxt);
            lib.symbols = lib.hasRTxt ? Files.readAllLines(rtxt).stream().filter(l -> !l.isBlank()).count() : 0;
            lib.hasRes = Files.isDirectory(dir.resolve("res"));
            if (lib.hasRes) patchRes(dir.resolve("res"), maxApi);
            libs.add(lib);
        }
        if (testAars != null) {
            for (Path aar : list(testAars, ".aar")) {
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = work.resolve("test-" + name);
                deleteTree(dir);
                unzip(aar, dir);
                for (Path jar : jarsOf(dir)) unzip(jar, testClasses, true);
            }
        }

        // 2. aapt. A library's R.txt also lists its dependencies' symbols, so sorting by that count,
        //    largest first, puts a library before the libraries it depends on: the first -S wins.
        libs.sort(Comparator.comparingLong((Lib l) -> -l.symbols).thenComparing(l -> l.name));
        deleteTree(genDir);
        Files.createDirectories(genDir);
        Files.createDirectories(apk.getParent());
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework.toString(), "-J", genDir.toString(),
                "-F", apk.toString(), "--output-text-symbols", apk.getParent().toString()));
        for (Path res : resDirs) if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
        for (Lib l : libs) if (l.hasRes) { cmd.add("-S"); cmd.add(l.dir.resolve("res").toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Lib l : libs) {
            Path la = l.dir.resolve("assets");
            if (Files.isDirectory(la) && !list(la, "").isEmpty()) { cmd.add("-A"); cmd.add(la.toString()); }
        }
        // An R class for every library package that has symbols. "filtered" (default): aapt writes the app's R
        // and R.txt, then each library gets an R with only the symbols of its own R.txt (as the Android Gradle
        // plugin does; about a tenth of the source). "aapt": aapt --extra-packages writes every symbol into each.
        // An AAR with res/ but no R.txt always goes to --extra-packages.
        boolean filtered = !"aapt".equals(a.getOrDefault("libraryR", "filtered"));
        List<Lib> rLibs = libs.stream().filter(l -> l.pkg != null && (l.symbols > 0 || (!l.hasRTxt && l.hasRes)))
                .collect(Collectors.toList());
        String extra = rLibs.stream().filter(l -> !filtered || !l.hasRTxt).map(l -> l.pkg)
                .distinct().collect(Collectors.joining(":"));
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
        Files.writeString(apk.getParent().resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            fail("cannot run " + aapt + " (" + e.getMessage() + "): run tools/install-aapt.sh");
            return;
        }
        int rc = p.waitFor();
        if (rc != 0) fail("aapt failed with exit code " + rc + "; command in " + apk.getParent().resolve("aapt-command.txt"));

        if (filtered) {
            Map<String, String> values = new LinkedHashMap<>();
            for (String line : Files.readAllLines(apk.getParent().resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
            }
            java.util.Set<String> done = new java.util.HashSet<>(List.of(extra.split(":")));
            for (Lib l : rLibs) if (l.hasRTxt && done.add(l.pkg)) writeLibraryR(l, values, genDir);
        }

        // the copies are not needed any more; deleting them keeps an AAR of an older build out of the next one
        deleteTree(aars);
        if (testAars != null) deleteTree(testAars);

        // 3. Robolectric's build-system API file (read from the test class path)
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Matcher pm = PACKAGE.matcher(Files.readString(manifest));
        if (!pm.find()) fail("no package in " + manifest);
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + pm.group(1) + "\n");
        System.out.println("[android-resources] " + libs.size() + " AARs, R classes for the app and "
                + rLibs.stream().map(l -> l.pkg).distinct().count() + " library packages, resource APK " + apk);
    }

    /** R.java of one library: the symbols of its R.txt, with the values aapt gave them in the app's R.txt. */
    static void writeLibraryR(Lib lib, Map<String, String> values, Path genDir) throws IOException {
        Map<String, StringBuilder> byType = new java.util.TreeMap<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (String line : Files.readAllLines(lib.dir.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String key = f[1] + " " + f[2];
            String v = values.get(key);
            if (v == null || !seen.add(key)) continue;   // e.g. a symbol of an older dependency version
            int sp = v.indexOf(' ');
            String javaType = v.substring(0, sp), value = v.substring(sp + 1);
            byType.computeIfAbsent(f[1], t -> new StringBuilder())
                    .append("        public static ").append(javaType).append(' ').append(f[2]).append(" = ")
                    .append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* generated by tools/AndroidResources.java from R.txt */\n")
                .append("package ").append(lib.pkg).append(";\n\npublic final class R {\n    private R() {}\n");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
            src.append("    public static final class ").append(e.getKey()).append(" {\n        private ")
                    .append(e.getKey()).append("() {}\n").append(e.getValue()).append("    }\n");
        }
        src.append("}\n");
        Path out = genDir.resolve(lib.pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, src.toString());
    }

    static final class Lib {
        String name;
        Path dir;
        String pkg;
        long symbols;
        boolean hasRTxt;
        boolean hasRes;
    }

    /** Rewrites what aapt2 accepts but Debian's aapt (v1) does not. */
    static void patchRes(Path res, int maxApi) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path d : dirs.collect(Collectors.toList())) {
                Matcher v = API_QUALIFIER.matcher(d.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) > maxApi) {
                    System.out.println("[android-resources] dropped " + res.relativize(d) + " of " + res.getParent().getFileName());
                    deleteTree(d);
                }
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String dir = f.getParent().getFileName().toString();
                String text = Files.readString(f);
                String out;
                if (dir.equals("values") || dir.startsWith("values-")) {
                    out = ID_TAG.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    out = FRACTION_DIMEN.matcher(out).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    Matcher m = ATTR_TAG.matcher(out);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) {
                        String tag = m.group();
                        if (tag.contains("name=\"android:")) tag = FORMAT.matcher(tag).replaceAll("");
                        m.appendReplacement(sb, Matcher.quoteReplacement(tag));
                    }
                    m.appendTail(sb);
                    out = sb.toString();
                } else {
                    out = text.replace("\"@id/", "\"@+id/");
                }
                if (!out.equals(text)) Files.writeString(f, out);
            }
        }
    }

    static List<Path> jarsOf(Path aarDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.isRegularFile(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        jars.addAll(list(aarDir.resolve("libs"), ".jar"));
        return jars;
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void unzip(Path zip, Path dest) throws IOException {
        unzip(zip, dest, false);
    }

    /** classesOnly: skip the jar manifest, signature files and module-info.class (keep META-INF/services etc.). */
    static void unzip(Path zip, Path dest, boolean classesOnly) throws IOException {
        Files.createDirectories(dest);
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                String n = e.getName();
                if (classesOnly && (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")
                        || n.endsWith("module-info.class"))) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + n + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    try (OutputStream o = Files.newOutputStream(out)) {
                        z.transferTo(o);
                    }
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void fail(String msg) {
        System.err.println("[android-resources] ERROR: " + msg);
        System.exit(1);
    }
}
