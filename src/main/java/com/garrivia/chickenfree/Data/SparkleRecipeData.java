package com.garrivia.chickenfree.Data;

import java.io.Serializable;

/**
 * One stored Magic Sparkle version of a recipe, as MarkDownActivity saves it under {@code magicSparkleData}:
 * the swapped ingredients or the chosen diets it was made for, its markdown and its heading.
 */
public class SparkleRecipeData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String missingIngredients;
    private final String dietaryList;
    private final String markDown;
    private final String recipeHeading;

    public SparkleRecipeData(String missingIngredients, String dietaryList, String markDown, String recipeHeading) {
        this.missingIngredients = missingIngredients;
        this.dietaryList = dietaryList;
        this.markDown = markDown;
        this.recipeHeading = recipeHeading;
    }

    public String getMissingIngredients() {
        return missingIngredients;
    }

    public String getDietaryList() {
        return dietaryList;
    }

    public String getMarkDown() {
        return markDown;
    }

    public String getRecipeHeading() {
        return recipeHeading;
    }
}
