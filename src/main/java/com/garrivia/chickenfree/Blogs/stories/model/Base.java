package com.garrivia.chickenfree.Blogs.stories.model;

/** The stories API's answer: {"home": {"stories": [{"pages": [...]}]}}. */
public class Base {
    private Home home;

    public Home getHome() {
        return home;
    }

    public static class Home {
        private java.util.List<Story> stories;

        public java.util.List<Story> getStories() {
            return stories;
        }
    }

    public static class Story {
        private java.util.List<Page> pages;

        public java.util.List<Page> getPages() {
            return pages;
        }
    }

    /** A page of a story: its two images, colours and up to three texts (title, subtitle, detail). */
    public static class Page {
        private String topImageUrl;
        private String bottomImageUrl;
        private String backgroundColor;
        private String textColor;
        private java.util.List<Text> texts;

        public String getTopImageUrl() {
            return topImageUrl;
        }

        public String getBottomImageUrl() {
            return bottomImageUrl;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getTextColor() {
            return textColor;
        }

        public java.util.List<Text> getTexts() {
            return texts;
        }
    }

    public static class Text {
        private String text;
        private Boolean bold;

        public String getText() {
            return text;
        }

        public Boolean getBold() {
            return bold;
        }
    }
}
