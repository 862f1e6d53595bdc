package models;

import java.util.ArrayList;

/**
 * A plan of the explore screen ({@code plans.all[]} or {@code plans.you[]}): its name, its category and its days,
 * each day a JSON object in text. MainSetAdapter reads getName/getCode/getDays, MainSetAdapter2 getTitle/getCategoryName/getPackJsonList.
 */
public class Category2 {
    private final String name;
    private final ArrayList<String> days;
    private final String categoryName;

    public Category2(String name, ArrayList<String> days, String categoryName) {
        this.name = name;
        this.days = days;
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    /** The category (db name) whose recipes the plan's "more" card opens. */
    public String getCode() {
        return categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public ArrayList<String> getPackJsonList() {
        return days;
    }
}
