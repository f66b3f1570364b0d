/*
 * Stand-in for the Jump SDK's content genre context (not served).
 */
package jump.insights.models.contextinformation;

public class JKContextGenre {

    private final String genreId;

    private final String genreName;

    private final JKContextCategory category;

    private final JKContextSubcategory subcategory;

    public JKContextGenre(String genreId, String genreName, JKContextCategory category, JKContextSubcategory subcategory) {
        this.genreId = genreId;
        this.genreName = genreName;
        this.category = category;
        this.subcategory = subcategory;
    }
}
