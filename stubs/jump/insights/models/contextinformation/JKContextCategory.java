/*
 * Stand-in for the Jump SDK's content category context (not served).
 */
package jump.insights.models.contextinformation;

public class JKContextCategory {

    private final String categoryId;

    private final String categoryName;

    public JKContextCategory(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }
}
