package stories;

/** A story of a stories row (from pref "ketoGuideStories": home.stories[]): its id, name, icon, corner badge and ring colour. */
public class Story {
    String id;
    String name;
    String iconUrl;
    String cornerImageUrl;
    String borderColor;

    public Story(String id, String name, String iconUrl, String cornerImageUrl, String borderColor) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.cornerImageUrl = cornerImageUrl;
        this.borderColor = borderColor;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCornerImageUrl() {
        return cornerImageUrl;
    }

    public String getBorderColor() {
        return borderColor;
    }
}
