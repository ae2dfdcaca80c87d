// Reads `mvn dependency:tree -Dverbose` output and writes a parent POM whose dependencyManagement
// pins every artifact of the given group prefixes to the highest version seen anywhere in the
// graph (Gradle's rule; Maven's own rule is nearest-wins). Run with: java -cp maven-artifact.jar
import java.nio.file.*; import java.util.*; import java.util.regex.*;
import org.apache.maven.artifact.versioning.ComparableVersion;
public class AndroidLock {
  public static void main(String[] a) throws Exception {
    String tree = Files.readString(Path.of(a[0])); Path out = Path.of(a[1]);
    String[] prefixes = a[2].split(",");
    Pattern p = Pattern.compile("([A-Za-z0-9_.-]+):([A-Za-z0-9_.-]+):(jar|aar|pom):([^:\\s]+):[a-z]+(?:[^\\n]*?version managed from ([^;)\\s]+))?");
    TreeMap<String,String> max = new TreeMap<>();
    Matcher m = p.matcher(tree);
    while (m.find()) {
      String ga = m.group(1) + ":" + m.group(2);
      if (Arrays.stream(prefixes).noneMatch(ga::startsWith) || ga.endsWith(":kotlin-stdlib-common")) continue;
      for (String v : new String[]{m.group(4), m.group(5)}) {
        if (v == null || v.contains("$") || v.equals("unspecified")) continue;
        String cur = max.get(ga);
        if (cur == null || new ComparableVersion(v).compareTo(new ComparableVersion(cur)) > 0) max.put(ga, v);
      }
    }
    // Gradle constraints are published as <dependencyManagement> in androidx POMs: apply those of
    // every POM in the graph to the artifacts that are in the graph (keeps -ktx / -android aligned).
    Path repo = Path.of(a[3]);
    Pattern dep = Pattern.compile("(?s)<dependency>.*?<groupId>([^<]+)</groupId>.*?<artifactId>([^<]+)</artifactId>.*?<version>([^<]+)</version>.*?</dependency>");
    boolean grew = true;
    while (grew) { grew = false;
      for (var e : new ArrayList<>(max.entrySet())) {
        String[] g = e.getKey().split(":");
        Path pom = repo.resolve(g[0].replace('.', '/')).resolve(g[1]).resolve(e.getValue()).resolve(g[1] + "-" + e.getValue() + ".pom");
        if (!Files.exists(pom)) continue;
        Matcher dm = Pattern.compile("(?s)<dependencyManagement>(.*?)</dependencyManagement>").matcher(Files.readString(pom));
        if (!dm.find()) continue;
        Matcher d = dep.matcher(dm.group(1));
        while (d.find()) { String ga = d.group(1) + ":" + d.group(2), v = d.group(3).trim(), cur = max.get(ga);
          if (cur != null && !v.contains("$") && new ComparableVersion(v).compareTo(new ComparableVersion(cur)) > 0) { max.put(ga, v); grew = true; } }
      }
    }
    StringBuilder sb = new StringBuilder();
    for (var e : max.entrySet()) { String[] g = e.getKey().split(":");
      sb.append("      <dependency><groupId>").append(g[0]).append("</groupId><artifactId>").append(g[1])
        .append("</artifactId><version>").append(e.getValue()).append("</version></dependency>\n"); }
    String s = Files.readString(out);
    String n = s.replaceAll("(?s)(<!-- BEGIN -->\\n).*?( *<!-- END -->)", "$1" + Matcher.quoteReplacement(sb.toString()) + "$2");
    if (!n.equals(s)) { Files.writeString(out, n); System.out.println("changed"); } else System.out.println("same");
  }
}
