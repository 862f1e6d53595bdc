package calorielog;

/** The "Total lipid (fat)" entry of a logged food's "foodServe". */
public class FoodElementFat extends FoodElementObject {
    public FoodElementFat(String amount, String unit) {
        super(amount, unit);
    }
}
