package com.garrivia.chickenfree.Data;

/**
 * One recipe of the shopping list as {@link CommentsDataSource#getAllComments()} returns it: the recipe's name
 * ({@code cat}), its short code ({@code url}), its ingredients comma-separated ({@code comment}) and, in the same
 * order, whether each is ticked ({@code check}: "0" or "1", comma-separated).
 */
public class Comment {
    private String comment = "";
    private String cat = "";
    private String url = "";
    private String check = "";

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }
}
