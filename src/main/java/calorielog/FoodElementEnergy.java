package calorielog;

/** The "Energy" entry of a logged food's "foodServe". */
public class FoodElementEnergy extends FoodElementObject {
    public FoodElementEnergy(String amount, String unit) {
        super(amount, unit);
    }
}
