package com.garrivia.chickenfree.Data;

import java.util.List;

/** One group of choosable chips on the remix / swap screen: a heading ("Follow a diet", "Ingredients", ...) and its items. */
public class DietaryPrefsData {
    private final String heading;
    private final List<String> items;

    public DietaryPrefsData(String heading, List<String> items) {
        this.heading = heading;
        this.items = items;
    }

    public String getHeading() {
        return heading;
    }

    public List<String> getItems() {
        return items;
    }
}
