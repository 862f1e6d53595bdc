package com.garrivia.chickenfree.ModelClasses;

import java.util.ArrayList;

/**
 * The users' comments on a recipe as the comments API returns them: the total count and, by position, each
 * commenter's name and text.
 */
public class UserComments {
    private String total_count = "0";
    private final ArrayList<String> names = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /** Stores comment {@code index}: who wrote it and what. */
    public void setUserComment(String name, String value, int index) {
        while (names.size() <= index) {
            names.add("");
            values.add("");
        }
        names.set(index, name);
        values.set(index, value);
    }
}
