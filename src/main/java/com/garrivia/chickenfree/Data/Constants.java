package com.garrivia.chickenfree.Data;

import java.util.regex.Pattern;

/**
 * Patterns that cut an app link into its action and its argument: the page address after
 * {@code openurlexternally/}, and the story data after {@code storyName/}.
 */
public class Constants {
    public static final Pattern URLExternal_pattern = Pattern.compile("openurlexternally/");
    public static final Pattern stories_pattern = Pattern.compile("storyName/");
}
