/*
 * Stand-in for the Jump SDK's content subcategory context (not served).
 */
package jump.insights.models.contextinformation;

public class JKContextSubcategory {

    private final String subcategoryId;

    private final String categoryId;

    private final String subcategoryName;

    public JKContextSubcategory(String subcategoryId, String categoryId, String subcategoryName) {
        this.subcategoryId = subcategoryId;
        this.categoryId = categoryId;
        this.subcategoryName = subcategoryName;
    }
}
