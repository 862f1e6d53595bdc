package calorielog;

/** The nutrients of a logged food (any may be null when the food's "foodServe" lacks it). */
public class FoodNutrition {
    FoodElementObject calcium;
    FoodCarbohydrate carbohydrate;
    FoodElementCholesterol cholesterol;
    FoodElementEnergy energy;
    FoodElementProtein protein;
    FoodElementFat fat;

    public FoodNutrition(FoodElementObject calcium, FoodCarbohydrate carbohydrate, FoodElementCholesterol cholesterol,
                         FoodElementEnergy energy, FoodElementProtein protein, FoodElementFat fat) {
        this.calcium = calcium;
        this.carbohydrate = carbohydrate;
        this.cholesterol = cholesterol;
        this.energy = energy;
        this.protein = protein;
        this.fat = fat;
    }

    public FoodElementEnergy getEnergy() {
        return energy;
    }
}
