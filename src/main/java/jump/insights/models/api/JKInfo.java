/*
 * Fixed ecosystem and library version strings, attached by InsightsMetadata as its jdk field.
 */
package jump.insights.models.api;

public class JKInfo {


    public String ecosystem = "android";

    public String version = "2.4.0";

    public JKInfo() {
    }

}
