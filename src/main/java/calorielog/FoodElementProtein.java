package calorielog;

/** The "Protein" entry of a logged food's "foodServe". */
public class FoodElementProtein extends FoodElementObject {
    public FoodElementProtein(String amount, String unit) {
        super(amount, unit);
    }
}
