package calorielog;

/** The "Carbohydrate, by difference" entry of a logged food's "foodServe". */
public class FoodCarbohydrate extends FoodElementObject {
    public FoodCarbohydrate(String amount, String unit) {
        super(amount, unit);
    }
}
