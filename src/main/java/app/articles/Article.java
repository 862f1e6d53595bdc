package app.articles;

import java.io.Serializable;

/** An article of the reading room as the article carousels show it: id, title, first sentence and image. */
public class Article implements Serializable {
    private final String id;
    private final String title;
    private final String sentence;
    private final String imageUrl;

    public Article(String id, String title, String sentence, String imageUrl) {
        this.id = id;
        this.title = title;
        this.sentence = sentence;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSentence() {
        return sentence;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
