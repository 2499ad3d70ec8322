import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (JDK source launcher):
 *   java build/PrepareAndroid.java BASEDIR GENDIR
 * 1. unpacks classes.jar (+ libs/*.jar) of every AAR in target/aar/main into target/classes and of the test-only AARs
 *    in target/aar/test into target/test-classes (copies of those jars go to target/aar/jars for tools);
 * 2. copies each main AAR's res to target/aar/res, rewritten so Debian's aapt (v1) accepts it;
 * 3. runs aapt over the app's res (first), the libraries' res (dependents before dependencies) and an empty base dir;
 *    writes R.java for com.ll.flymouse and one R class per library package (names from its R.txt, final ids) to
 *    GENDIR, and target/resources.ap_ (compiled res + assets);
 * 4. writes com/android/tools/test_config.properties for Robolectric into target/test-classes.
 */
public class PrepareAndroid {
    static final String APP_PACKAGE = "com.ll.flymouse";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    static Path base, target, gen;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        gen = Paths.get(args[1]).toAbsolutePath();
        target = base.resolve("target");
        Path aarDir = target.resolve("aar");
        Path resDir = aarDir.resolve("res");
        deleteTree(resDir);
        deleteTree(aarDir.resolve("jars"));

        List<Aar> aars = new ArrayList<>();
        for (Path p : find(aarDir.resolve("main"), ".aar")) aars.add(unpack(p, target.resolve("classes"), resDir));
        for (Path p : find(aarDir.resolve("test"), ".aar")) // test scope: the test-only AARs
            if (!Files.exists(aarDir.resolve("main").resolve(aarDir.resolve("test").relativize(p))))
                unpack(p, target.resolve("test-classes"), null);

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        Path aaptOut = target.resolve("aapt");
        deleteTree(aaptOut);
        Files.createDirectories(aaptOut.resolve("java"));
        cmd.addAll(List.of("-J", aaptOut.resolve("java").toString(), "--output-text-symbols", aaptOut.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Aar a : order(aars)) if (a.res != null) cmd.addAll(List.of("-S", a.res.toString()));
        Path empty = aaptOut.resolve("empty-base");
        Files.createDirectories(empty);
        cmd.addAll(List.of("-S", empty.toString())); // aapt takes the last -S as base and drops its values.xml
        if (Files.isDirectory(base.resolve("src/main/assets")))
            cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        String rPath = APP_PACKAGE.replace('.', '/') + "/R.java";
        writeIfChanged(gen.resolve(rPath), Files.readString(aaptOut.resolve("java").resolve(rPath)));
        Map<String, String> ids = readSymbols(aaptOut.resolve("R.txt"));
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Aar a : aars)
            if (a.rTxt != null && !a.pkg.equals(APP_PACKAGE))
                byPackage.computeIfAbsent(a.pkg, k -> new TreeSet<>()).addAll(a.rTxt);
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet())
            writeIfChanged(gen.resolve(e.getKey().replace('.', '/') + "/R.java"), libraryR(e.getKey(), e.getValue(), ids));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        writeIfChanged(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    static class Aar {
        String key, pkg;            // groupId:artifactId, manifest package
        Path res;                   // rewritten res dir or null
        List<String> rTxt;          // R.txt lines or null
        Set<String> deps = new TreeSet<>();
    }

    /** Unpacks the AAR's jars into classesDir; with resDir, also its res (rewritten), R.txt and manifest package. */
    static Aar unpack(Path aarFile, Path classesDir, Path resDir) throws IOException {
        Aar a = new Aar();
        Path version = aarFile.getParent(), artifact = version.getParent();
        Path groupRoot = aarFile.startsWith(target.resolve("aar/main")) ? target.resolve("aar/main") : target.resolve("aar/test");
        a.key = groupRoot.relativize(artifact.getParent()).toString().replace(File.separatorChar, '.') + ":" + artifact.getFileName();
        String name = aarFile.getFileName().toString().replaceFirst("\\.aar$", "");
        Path pom = version.resolve(name + ".pom");
        if (Files.exists(pom)) a.deps.addAll(pomDeps(Files.readString(pom)));
        Path jarCopies = target.resolve("aar/jars").resolve(resDir == null ? "test" : "main");
        Files.createDirectories(jarCopies);
        try (ZipFile zip = new ZipFile(aarFile.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    byte[] jar = zip.getInputStream(e).readAllBytes();
                    Files.write(jarCopies.resolve(name + (n.equals("classes.jar") ? "" : "-" + n.substring(5, n.length() - 4)) + ".jar"), jar);
                    unzipClasses(jar, classesDir);
                } else if (resDir != null && n.equals("AndroidManifest.xml")) {
                    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    a.pkg = m.find() ? m.group(1) : "";
                } else if (resDir != null && n.equals("R.txt")) {
                    String t = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    a.rTxt = t.lines().filter(l -> !l.isBlank()).collect(Collectors.toList());
                    if (a.rTxt.isEmpty()) a.rTxt = null;
                } else if (resDir != null && n.startsWith("res/")) {
                    String[] parts = n.split("/");
                    if (parts.length != 3 || tooNew(parts[1])) continue;
                    if (a.res == null) a.res = resDir.resolve(name + "/res");
                    Path out = a.res.resolve(parts[1]).resolve(parts[2]);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) data = rewrite(parts[1], new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    Files.write(out, data);
                }
            }
        }
        return a;
    }

    /** aapt v1 knows resources up to API 29: leave out -v30 and newer dirs (they name @android:color/system_* etc.). */
    static boolean tooNew(String dir) {
        Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(dir);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /** The rewrites aapt v1 needs for newer AAR resources (see DEVELOPERS.md). */
    static String rewrite(String dir, String xml) {
        if (dir.startsWith("values")) {
            // <id name="x"/> (lifecycle, savedstate) -> <item type="id" name="x"/>
            xml = xml.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // format= on android: attrs inside styleables (constraintlayout): "already defined"
            xml = xml.replaceAll("(<attr\\b[^>]*?)\\s+format=\"[^\"]*\"([^>]*?name=\"android:)", "$1$2");
            xml = xml.replaceAll("(<attr\\b[^>]*?name=\"android:[^\"]*\"[^>]*?)\\s+format=\"[^\"]*\"", "$1");
            // android:lStar (API 31) is unknown to framework-res 29: a local attr; the R field name stays the same
            xml = xml.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            // fraction dimens (material >= 1.6)
            xml = xml.replaceAll("<dimen\\s+format=\"fraction\"\\s+name=\"([^\"]+)\">", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">");
            xml = inlineMacros(xml);
        } else {
            xml = xml.replace("=\"@id/", "=\"@+id/"); // material layouts
        }
        return xml;
    }

    /** <macro name="m">v</macro> (material >= 1.9): replace @macro/m by v and drop the definitions. */
    static String inlineMacros(String xml) {
        Matcher m = Pattern.compile("<macro\\s+name=\"([^\"]+)\">([^<]*)</macro>\\s*").matcher(xml);
        Map<String, String> macros = new HashMap<>();
        while (m.find()) macros.put(m.group(1), m.group(2));
        if (macros.isEmpty()) return xml;
        xml = m.replaceAll("");
        for (Map.Entry<String, String> e : macros.entrySet()) xml = xml.replace("@macro/" + e.getKey(), e.getValue());
        return xml;
    }

    static void unzipClasses(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.startsWith("META-INF/") || n.equals("module-info.class")) continue;
                Path out = dir.resolve(n);
                byte[] data = in.readAllBytes();
                if (Files.exists(out) && Files.size(out) == data.length && Arrays.equals(Files.readAllBytes(out), data))
                    continue; // unchanged: keep the time stamp, so the compiler sees no change
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    static Set<String> pomDeps(String pom) {
        Set<String> deps = new TreeSet<>();
        pom = pom.replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "");
        Matcher m = Pattern.compile("(?s)<dependency>(.*?)</dependency>").matcher(pom);
        while (m.find()) {
            Matcher g = Pattern.compile("<groupId>(.*?)</groupId>").matcher(m.group(1));
            Matcher a = Pattern.compile("<artifactId>(.*?)</artifactId>").matcher(m.group(1));
            if (g.find() && a.find()) deps.add(g.group(1).trim() + ":" + a.group(1).trim());
        }
        return deps;
    }

    /** Dependents before their dependencies (aapt: the first -S wins). */
    static List<Aar> order(List<Aar> aars) {
        Map<String, Aar> byKey = new TreeMap<>();
        for (Aar a : aars) byKey.put(a.key, a);
        List<Aar> postOrder = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String k : byKey.keySet()) visit(k, byKey, seen, postOrder);
        Collections.reverse(postOrder);
        return postOrder;
    }

    static void visit(String k, Map<String, Aar> byKey, Set<String> seen, List<Aar> out) {
        Aar a = byKey.get(k);
        if (a == null || !seen.add(k)) return;
        for (String d : a.deps) visit(d, byKey, seen, out);
        out.add(a);
    }

    /** "type name" -> value from an R.txt ("int id foo 0x7f0b0001", "int[] styleable Bar { 0x1, 0x2 }"). */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String l : Files.readAllLines(rTxt)) {
            String[] p = l.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], p[3]);
        }
        return ids;
    }

    static String libraryR(String pkg, Set<String> lines, Map<String, String> ids) {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String l : lines) {
            String[] p = l.split(" ", 4);
            if (p.length != 4) continue;
            String key = p[1] + " " + p[2];
            StringBuilder sb = types.computeIfAbsent(p[1], t -> new StringBuilder());
            if (p[0].equals("int[]"))
                sb.append("        public static final int[] ").append(p[2]).append(" = ")
                  .append(ids.containsKey(key) ? APP_PACKAGE + ".R.styleable." + p[2] : "new int[] " + p[3]).append(";\n");
            else
                sb.append("        public static final int ").append(p[2]).append(" = ").append(ids.getOrDefault(key, p[3])).append(";\n");
        }
        StringBuilder out = new StringBuilder("/* Generated by build/PrepareAndroid.java from the library's R.txt. */\n");
        out.append("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            out.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        return out.append("}\n").toString();
    }

    static List<Path> find(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void writeIfChanged(Path p, String text) throws IOException {
        if (Files.exists(p) && Files.readString(p).equals(text)) return;
        Files.createDirectories(p.getParent());
        Files.writeString(p, text);
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
