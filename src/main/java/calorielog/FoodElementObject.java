package calorielog;

/** A nutrient of a logged food, as stored in its "foodServe": amount (already formatted) and unit. The calcium entry uses this class itself. */
public class FoodElementObject {
    String amount;
    String unit;

    public FoodElementObject(String amount, String unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public String getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
