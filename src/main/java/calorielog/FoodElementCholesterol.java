package calorielog;

/** The "Cholesterol" entry of a logged food's "foodServe". */
public class FoodElementCholesterol extends FoodElementObject {
    public FoodElementCholesterol(String amount, String unit) {
        super(amount, unit);
    }
}
