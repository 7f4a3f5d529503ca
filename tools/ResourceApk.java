/*
 * Packages the app's resources with aapt while pinning each resource to the id the committed
 * R.java gives it. main reads R.java's ids and runs aapt once only to list what res/ defines. It
 * then writes a copied res/ with an ids file and a public.xml that fix every id, and runs aapt
 * again to build target/resources.ap_. Finally it checks the new R.txt against R.java. Resources
 * R.java lacks get the next id after the highest one R.java holds for their type, and any aapt
 * failure or mismatch throws, which stops the build.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build tool: packages src/main/res, src/main/assets and the manifest with Debian's aapt into
 * target/resources.ap_, every resource pinned to the id that the committed R.java gives it.
 * Run by Maven as: java tools/ResourceApk.java FRAMEWORK_RES_APK TARGET_DIR
 */
public class ResourceApk {

    /**
     * Matches the header of each nested class in R.java; its name becomes the resource type for
     * the fields that follow it.
     */
    static final Pattern TYPE = Pattern.compile("public static final class (\\w+) \\{");
    /**
     * Only decimal int literals match, so a field written in hex is not read.
     */
    static final Pattern FIELD = Pattern.compile("public static final int (\\w+) = (\\d+);");

    public static void main(String[] args) throws Exception {
        String framework = args[0];
        Path target = Paths.get(args[1]);
        Path manifest = Paths.get("src/main/AndroidManifest.xml");
        Map<String, Long> ids = readRJava(Paths.get("src/main/java/com/tordalix/ZZHX/R.java"));

        // Pass 1: learn what res/ defines.
        Path pass1 = target.resolve("aapt-pass1");
        Files.createDirectories(pass1);
        aapt("package", "-f", "-M", manifest.toString(), "-S", "src/main/res", "-I", framework,
                "-J", pass1.toString(), "--output-text-symbols", pass1.toString());
        List<String[]> defined = readSymbols(pass1.resolve("R.txt"));

        // A copy of res/ with the ids declared and every resource pinned.
        Path res = target.resolve("res");
        copyTree(Paths.get("src/main/res"), res);
        // Next free id per type, one past the highest R.java id of that type: with layouts up to
        // 0x7f030004, the first new layout gets 0x7f030005.
        Map<String, Long> next = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : ids.entrySet()) {
            String type = e.getKey().substring(0, e.getKey().indexOf('/'));
            next.merge(type, e.getValue() + 1, Math::max);
        }
        StringBuilder idXml = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        for (String[] s : defined) {
            String key = s[0] + "/" + s[1];
            Long id = ids.get(key);
            // A resource R.java lacks takes its type's next id and bumps the counter, so two new
            // resources never share an id; a type R.java lacks entirely has no base to count from,
            // so the build stops.
            if (id == null) {
                if (!next.containsKey(s[0])) {
                    throw new IllegalStateException("R.java has no type " + s[0] + " for " + s[1]);
                }
                id = next.get(s[0]);
                next.put(s[0], id + 1);
            }
            // Ids made by @+id/ have no values file of their own; declaring them here lets
            // public.xml name them.
            if (s[0].equals("id")) {
                idXml.append("  <item type=\"id\" name=\"").append(s[1]).append("\"/>\n");
            }
            pub.append("  <public type=\"").append(s[0]).append("\" name=\"").append(s[1])
                    .append("\" id=\"0x").append(Long.toHexString(id)).append("\"/>\n");
        }
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/zz_ids.xml"), idXml.append("</resources>\n"));
        Files.writeString(res.resolve("values/public.xml"), pub.append("</resources>\n"));

        // Pass 2: the resource apk, then a check of its ids against R.java.
        Path pass2 = target.resolve("aapt-pass2");
        Files.createDirectories(pass2);
        aapt("package", "-f", "-M", manifest.toString(), "-S", res.toString(), "-A", "src/main/assets",
                "-I", framework, "-F", target.resolve("resources.ap_").toString(),
                "-J", pass2.toString(), "--output-text-symbols", pass2.toString());
        // Symbols absent from R.java are not checked; R.txt writes ids in hex such as 0x7f030005,
        // which Long.decode reads.
        for (String[] s : readSymbols(pass2.resolve("R.txt"))) {
            Long want = ids.get(s[0] + "/" + s[1]);
            if (want != null && want.longValue() != Long.decode(s[2]).longValue()) {
                throw new IllegalStateException(s[0] + "/" + s[1] + " is " + s[2] + ", R.java says " + want);
            }
        }
    }

    /**
     * Keys are type/name, such as layout/main; styleable fields are skipped, as readSymbols skips
     * them.
     */
    static Map<String, Long> readRJava(Path file) throws IOException {
        Map<String, Long> ids = new LinkedHashMap<>();
        String type = null;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            Matcher t = TYPE.matcher(line);
            if (t.find()) {
                type = t.group(1);
                continue;
            }
            Matcher f = FIELD.matcher(line);
            if (f.find() && !"styleable".equals(type)) {
                ids.put(type + "/" + f.group(1), Long.parseLong(f.group(2)));
            }
        }
        return ids;
    }

    /** R.txt lines: "int TYPE NAME 0x7f..."; styleable arrays are skipped. */
    static List<String[]> readSymbols(Path file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] p = line.trim().split("\\s+");
            // Requiring four tokens starting with int keeps plain resource lines: styleable array
            // lines begin with int[] and fail that test, and per-attribute indexes are dropped by
            // the styleable check.
            if (p.length == 4 && p[0].equals("int") && !p[1].equals("styleable")) {
                out.add(new String[] {p[1], p[2], p[3]});
            }
        }
        return out;
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> walk = Files.walk(from)) {
            // Files.walk visits a directory before its contents, so each destination directory
            // exists before files are copied into it; REPLACE_EXISTING lets a rerun overwrite
            // earlier copies.
            for (Path p : (Iterable<Path>) walk::iterator) {
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dest);
                } else {
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void aapt(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add("aapt");
        cmd.addAll(List.of(args));
        // inheritIO sends aapt's output into the build log; a nonzero exit code throws, so the
        // build stops at the failing pass.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + cmd);
        }
    }
}
