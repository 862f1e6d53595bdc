package app.meallog;

/** One food of a looked-up meal in the AI calorie sheet: its nutrients for one serving, the serving count and the meal type. */
public class FoodItem {
    String name;
    String imageUrl;
    String mealType;
    int quantity;
    double baseCalories;
    double carbs;
    double protein;
    double fat;
    Double totalCalories;
    Double totalCarbs;
    Double totalProtein;
    Double totalFat;
    String date;
    String calorieUnit;
    String carbUnit;
    String proteinUnit;
    String fatUnit;

    public FoodItem(String name, String imageUrl, String mealType, int quantity, double calories, double carbs, double protein, double fat,
                    Double totalCalories, Double totalCarbs, Double totalProtein, Double totalFat, String date,
                    String calorieUnit, String carbUnit, String proteinUnit, String fatUnit) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.mealType = mealType;
        this.quantity = quantity;
        this.baseCalories = calories;
        this.carbs = carbs;
        this.protein = protein;
        this.fat = fat;
        this.totalCalories = totalCalories;
        this.totalCarbs = totalCarbs;
        this.totalProtein = totalProtein;
        this.totalFat = totalFat;
        this.date = date;
        this.calorieUnit = calorieUnit;
        this.carbUnit = carbUnit;
        this.proteinUnit = proteinUnit;
        this.fatUnit = fatUnit;
    }

    public String getName() {
        return name;
    }

    public String getMealType() {
        return mealType;
    }

    public void setMealType(String mealType) {
        this.mealType = mealType;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getCalories() {
        return baseCalories;
    }

    public double getCarbs() {
        return carbs;
    }

    public double getProtein() {
        return protein;
    }

    public double getFat() {
        return fat;
    }
}
