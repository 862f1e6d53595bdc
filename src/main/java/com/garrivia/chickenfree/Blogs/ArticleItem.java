package com.garrivia.chickenfree.Blogs;

/**
 * An article of the article feed (pref "articlejsonval": [{Author,id,Title,img[],decsription[]}]):
 * shown by the articles tab's cards and by the article widget (NewWidget.ArticleAppWidget).
 */
public class ArticleItem {
    private final String name;
    private final String title;
    private final int id;
    private final String imageUrl;
    private final String description;

    public ArticleItem(String name, String title, int id, String imageUrl, String description) {
        this.name = name;
        this.title = title;
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    /** The article's author. */
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
