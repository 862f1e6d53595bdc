package com.garrivia.chickenfree.Data;

/** One feature card of the Magic Sparkle screen: its id (what SparkleHomeAdapter routes on), heading and sub text. */
public class SparkleHomeData {
    private final String id;
    private final String heading;
    private final String subText;

    public SparkleHomeData(String id, String heading, String subText) {
        this.id = id;
        this.heading = heading;
        this.subText = subText;
    }

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getSubText() {
        return subText;
    }
}
