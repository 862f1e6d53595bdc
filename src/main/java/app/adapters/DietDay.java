package app.adapters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A day of a diet plan: its card (title, image, calories and carbs/sugar of the day) and its meals
 * ({@link Exercise}, each label "title-;-name-;-calories-;-carbs"). Passed to PackListActivity as "pack_extra".
 */
public class DietDay implements Serializable {
    String id;
    boolean isHero;
    boolean listed;
    String desc;
    String imageUrl;
    String title;
    /** "true" when the day is locked for a user who has not paid (read as premium and premiumFlag). */
    String premium;
    String premiumFlag;
    ArrayList<Exercise> exercises;
    int loop;
    /** The day's calories (total). */
    String calories;
    /** The day's carbs (sugar or sodium in some apps). */
    String macroValue;
    /** The label of the day on the "today" card. */
    String dayLabel;

    public DietDay(String id, boolean isHero, boolean listed, String desc, String imageUrl, String title, String premium,
                   ArrayList<Exercise> exercises, int loop, String totalCal, String macro) {
        this.id = id;
        this.isHero = isHero;
        this.listed = listed;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.title = title;
        this.premium = premium;
        this.premiumFlag = premium;
        this.exercises = exercises;
        this.loop = loop;
        this.calories = totalCal;
        this.macroValue = macro;
        this.dayLabel = title;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<Exercise> getExercises() {
        return exercises;
    }

    public String getTotalCal() {
        return calories;
    }

    public String getTotalSugar() {
        return macroValue;
    }
}
