/*
 * Stand-in for the Jump SDK's content context (not served): what is played, sent with player
 * events.
 */
package jump.insights.models.contextinformation;

import java.util.List;

import jump.insights.models.track.events.JKContentType;
import jump.insights.models.track.events.JKTransactionType;

public class JKContextContent {

    private final String contentId;

    private final String contentTitle;

    private final String contentSerieTitle;

    private final Integer contentEpisodeNumber;

    private final Integer contentSeasonNumber;

    private final String contentDescription;

    private final JKContextCategory category;

    private final JKContextSubcategory subCategory;

    private final List<JKContextGenre> genres;

    private final String contentProvider;

    private final JKTransactionType transactionType;

    private final JKContentType contentType;

    private final String contentLanguage;

    public JKContextContent(String contentId, String contentTitle, String contentSerieTitle, Integer contentEpisodeNumber,
                            Integer contentSeasonNumber, String contentDescription, JKContextCategory category,
                            JKContextSubcategory subCategory, List<JKContextGenre> genres, String contentProvider,
                            JKTransactionType transactionType, JKContentType contentType, String contentLanguage) {
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.contentSerieTitle = contentSerieTitle;
        this.contentEpisodeNumber = contentEpisodeNumber;
        this.contentSeasonNumber = contentSeasonNumber;
        this.contentDescription = contentDescription;
        this.category = category;
        this.subCategory = subCategory;
        this.genres = genres;
        this.contentProvider = contentProvider;
        this.transactionType = transactionType;
        this.contentType = contentType;
        this.contentLanguage = contentLanguage;
    }

    public String getId() {
        return contentId;
    }
}
