package calorielog;

import java.util.ArrayList;

/** One day of the calorie log: its meal sections, its totals (with units) and its date ("MMM dd"). */
public class DailyLog {
    ArrayList<MealSection> sections;
    String calories;
    String carbs;
    String protein;
    String fat;
    String date;

    public DailyLog(ArrayList<MealSection> sections, String calories, String carbs, String protein, String fat, String date) {
        this.sections = sections;
        this.calories = calories;
        this.carbs = carbs;
        this.protein = protein;
        this.fat = fat;
        this.date = date;
    }

    public ArrayList<MealSection> getSections() {
        return sections;
    }

    public String getCalories() {
        return calories;
    }

    public String getCarbs() {
        return carbs;
    }

    public String getProtein() {
        return protein;
    }

    public String getFat() {
        return fat;
    }

    public String getDate() {
        return date;
    }
}
