// Build helper run by Maven at generate-sources (plain `java build/AndroidBuild.java <basedir> <target> <framework-res>`).
// Unpacks the AARs that maven-dependency-plugin copied, puts their classes on the class path, links the app's and the
// libraries' resources with Debian's aapt into com.vbox7.R and a resource apk, writes each library's own R class, and
// the test_config.properties through which Robolectric finds the linked resources.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        // Three arguments are required: the project base directory, the Maven target directory and
        // the framework resource file passed to aapt as -I.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        Path unpacked = target.resolve("aar/unpacked");
        List<Path> resDirs = new ArrayList<>();
        // Keyed by each library's R.txt path, valued by its manifest package. The map keeps the
        // sorted AAR order, and several libraries may share one package; writeLibraryRs merges
        // those.
        Map<Path, String> packages = new LinkedHashMap<>();
        // AARs of both kinds have their jars unpacked into their classes directory, but only
        // "main" AARs give resource directories and library R classes.
        for (String kind : new String[] {"main", "test"}) {
            Path dir = target.resolve("aar/" + kind);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(kind.equals("main") ? "classes" : "test-classes");
            List<Path> aars = new ArrayList<>();
            try (DirectoryStream<Path> s = Files.newDirectoryStream(dir, "*.aar")) { s.forEach(aars::add); }
            // Sorting fixes the order of the -S directories and of unpacking, since directory
            // streams have no set order; with REPLACE_EXISTING, a later jar's class overwrites an
            // earlier one with the same name.
            Collections.sort(aars);
            for (Path aar : aars) {
                // Each AAR gets its own directory, for example lib-1.0.aar unpacks into
                // aar/unpacked/lib-1.0.
                Path out = unpacked.resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(aar, out);
                for (Path jar : jars(out)) unzip(jar, classes);
                if (!kind.equals("main")) continue;
                Path res = out.resolve("res");
                // fixResources rewrites the files in place, so it must run before aapt reads them.
                if (Files.isDirectory(res)) { fixResources(res); resDirs.add(res); }
                Path manifest = out.resolve("AndroidManifest.xml");
                // A library without an R.txt, or with an empty one, gets no R class of its own.
                if (Files.exists(manifest) && Files.exists(out.resolve("R.txt")) && Files.size(out.resolve("R.txt")) > 0) {
                    // The package comes from the first package="..." in the manifest text, found
                    // by regex rather than by parsing the XML.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find()) packages.put(out.resolve("R.txt"), m.group(1));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path aaptDir = target.resolve("aapt");
        Files.createDirectories(aaptDir);
        // -m with -J writes com.vbox7's R.java into gen; --output-text-symbols writes the R.txt
        // read by writeLibraryRs; -F writes the resource apk; --auto-add-overlay lets later -S
        // directories add resources, not only override them. In aapt the first -S match wins, so
        // the app's own res takes precedence over libraries.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", gen.toString(), "--output-text-symbols", aaptDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A failed link stops the build before any library R class or test config is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // This has to come after aapt: the library R classes take their values from the R.txt that
        // this link produced.
        writeLibraryRs(aaptDir.resolve("R.txt"), packages, gen);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The assets path is written even when that directory does not exist.
        Files.writeString(config, "android_custom_package=com.vbox7\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_assets=" + assets + "\n");
    }

    static List<Path> jars(Path aarDir) throws IOException {
        List<Path> list = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) list.add(aarDir.resolve("classes.jar"));
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) { s.forEach(list::add); }
        return list;
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because parent directories are created per file;
                // META-INF is skipped so the jars' metadata does not pile up in the shared classes
                // directory.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path f = out.resolve(e.getName()).normalize();
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites what aapt 10 can't read in resources written for aapt2. */
    static void fixResources(Path res) throws IOException {
        List<Path> files = new ArrayList<>();
        try (var s = Files.walk(res)) { s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add); }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8), fixed = text;
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // In values folders, <id name="x"/> becomes <item type="id" name="x"/>.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // A framework attribute redeclared with a format loses it, in either attribute
                // order: <attr name="android:textColor" format="color"/> becomes <attr
                // name="android:textColor"/>.
                fixed = fixed.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" (name=\"android:)", "<attr $1");
            } else {
                // Outside values folders, a quoted "@id/x" becomes "@+id/x", so the id is created
                // where it is referenced.
                fixed = fixed.replace("\"@id/", "\"@+id/");
            }
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
    }

    /** Each library's R: the names from its own R.txt with the values that the app's link gave them. */
    static void writeLibraryRs(Path appRTxt, Map<Path, String> packages, Path gen) throws IOException {
        // R.txt lines read "<java type> <resource type> <name> <value>"; the key is "<resource
        // type> <name>" and the value is the whole app line. The split limit of 4 keeps a
        // styleable array such as "{ 0x1, 0x2 }" whole in the last part.
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) values.put(parts[1] + " " + parts[2], line);
        }
        Map<String, Set<String>> byPackage = new TreeMap<>();
        for (Map.Entry<Path, String> e : packages.entrySet()) {
            // aapt's -J output already holds com.vbox7's R, so writing it again would clash.
            if (e.getValue().equals("com.vbox7")) continue;
            // The TreeSet removes duplicate lines when libraries share a package and sorts the
            // fields.
            Set<String> lines = byPackage.computeIfAbsent(e.getValue(), k -> new TreeSet<>());
            for (String line : Files.readAllLines(e.getKey())) {
                String[] parts = line.split(" ", 4);
                // A library name missing from the app's R.txt gets no field.
                if (parts.length == 4 && values.containsKey(parts[1] + " " + parts[2])) lines.add(values.get(parts[1] + " " + parts[2]));
            }
        }
        for (Map.Entry<String, Set<String>> e : byPackage.entrySet()) {
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : e.getValue()) {
                String[] parts = line.split(" ", 4);
                // Braces are stripped and put back, so "{ 0x1, 0x2 }" is written as a Java array
                // initializer "{ 0x1, 0x2 }".
                String value = parts[0].equals("int[]") ? "{ " + parts[3].replaceAll("[{}]", "").trim() + " }" : parts[3];
                types.computeIfAbsent(parts[1], k -> new StringBuilder()).append("    public static final ").append(parts[0])
                        .append(' ').append(parts[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : types.entrySet())
                src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
            src.append("}\n");
            // A package a.b is written to gen/a/b/R.java.
            Path file = gen.resolve(e.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src);
        }
    }
}
