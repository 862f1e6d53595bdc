package models;

/** A recipe of today's meals in the started diet plan (the diet list's top card). */
public class DietPlanItem {
    private final String title;
    private final String id;
    private final int duration;
    private final String name;
    private final String imageUrl;
    private final String code;
    private final String serves;
    private final String calories;
    private final String carbs;
    private final String fat;
    private final String protein;
    private final boolean premium;

    public DietPlanItem(String title, String id, int duration, String name, String imageUrl, String code, String serves,
                        String calories, String carbs, String fat, String protein, boolean premium) {
        this.title = title;
        this.id = id;
        this.duration = duration;
        this.name = name;
        this.imageUrl = imageUrl;
        this.code = code;
        this.serves = serves;
        this.calories = calories;
        this.carbs = carbs;
        this.fat = fat;
        this.protein = protein;
        this.premium = premium;
    }

    /** True when the day is locked for a user who has not paid. */
    public boolean isPremium() {
        return premium;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCalories() {
        return calories;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getFat() {
        return fat;
    }

    public String getProtein() {
        return protein;
    }
}
