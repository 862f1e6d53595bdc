package models;

import java.util.ArrayList;

/**
 * A diet plan of the diet list (one entry of {@code home.diets} of the diet plans API).
 * The phone list (DietPlanAdapter) and the tablet list (DietPlanAdapter2) read it under different names:
 * getName/getTitle, getImage/getImageUrl, getBreakfast/getDbName.
 */
public class DietItem {
    private final String name;
    private final String appName;
    private final String image;
    private final String description;
    private final String keyWork;
    private final String title;
    private final String quote;
    private final ArrayList<String> goals;
    private final String dietData;
    private final String breakfast;

    public DietItem(String name, String appName, String image, String description, String keyWork, String title,
                    String quote, ArrayList<String> goals, String dietData, String breakfast) {
        this.name = name;
        this.appName = appName;
        this.image = image;
        this.description = description;
        this.keyWork = keyWork;
        this.title = title;
        this.quote = quote;
        this.goals = goals;
        this.dietData = dietData;
        this.breakfast = breakfast;
    }

    public String getName() {
        return name;
    }

    public String getAppName() {
        return appName;
    }

    public String getImage() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    /** The label shown over the card ("Featured", "Our favorites", ...). */
    public String getKeyWork() {
        return keyWork;
    }

    public String getTitle() {
        return title;
    }

    /** The plan's own JSON object, handed to the explore screen. */
    public String getDietData() {
        return dietData;
    }

    /** The category (db name) of the plan's recipes. */
    public String getBreakfast() {
        return breakfast;
    }

    public String getDbName() {
        return breakfast;
    }
}
