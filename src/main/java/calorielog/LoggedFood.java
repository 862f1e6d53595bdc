package calorielog;

/** One food of the daily log, read back from the stored "AiTrackJsonArray". */
public class LoggedFood {
    long timestamp;
    String food;
    String mealType;
    int number;
    String foodId;
    String uniqueName;
    String imageUrl;
    FoodNutrition nutrition;

    public LoggedFood(long timestamp, String food, String mealType, int number, String foodId, String uniqueName, String imageUrl, FoodNutrition nutrition) {
        this.timestamp = timestamp;
        this.food = food;
        this.mealType = mealType;
        this.number = number;
        this.foodId = foodId;
        this.uniqueName = uniqueName;
        this.imageUrl = imageUrl;
        this.nutrition = nutrition;
    }

    public String getFood() {
        return food;
    }

    public String getMealType() {
        return mealType;
    }

    public int getNumber() {
        return number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public FoodNutrition getNutrition() {
        return nutrition;
    }
}
