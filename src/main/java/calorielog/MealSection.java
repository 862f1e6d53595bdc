package calorielog;

import java.util.ArrayList;

/** The foods of one meal type (breakfast, lunch or dinner) of a day in the log. */
public class MealSection {
    String title;
    ArrayList<LoggedFood> foods;

    public MealSection(String title, ArrayList<LoggedFood> foods) {
        this.title = title;
        this.foods = foods;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<LoggedFood> getFoods() {
        return foods;
    }
}
