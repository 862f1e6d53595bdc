package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/**
 * A recipe as the API's {@code recipes} array and the recipe table hold it: short code, name, ingredients and
 * directions (JSON text), image, duration, servings and the calorie JSON, plus where it came from.
 */
public class Recipe implements Serializable {
	private static final long serialVersionUID = 1L;
	private String shortCode;
	private String recipeName;
	private String ingredients;
	private String directions;
	private String imgUrl;
	private String duration;
	private String servings;
	private String calorieValue;
	private String type = "";
	private String short_code_original;
	private String added_on_collections;
	private String collectionsList;
	private String importSource;
	private String mPopInAdString;

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public String getRecipeName() {
		return recipeName;
	}

	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	public String getDirections() {
		return directions;
	}

	public void setDirectionsJobj(String directions) {
		this.directions = directions;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getServings() {
		return servings;
	}

	public void setServings(String servings) {
		this.servings = servings;
	}

	public String getCalorieJsonString() {
		return calorieValue;
	}

	public void setCalorieValue(String calorieValue) {
		this.calorieValue = calorieValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShort_code_original() {
		return short_code_original;
	}

	public void setShort_code_original(String short_code_original) {
		this.short_code_original = short_code_original;
	}

	public void setAdded_on_collections(String added_on_collections) {
		this.added_on_collections = added_on_collections;
	}

	public void setCollectionsList(String collectionsList) {
		this.collectionsList = collectionsList;
	}

	public String getImportSource() {
		return importSource;
	}

	public void setImportSource(String importSource) {
		this.importSource = importSource;
	}

	public String getmPopInAdString() {
		return mPopInAdString;
	}

	public void setmPopInAdString(String mPopInAdString) {
		this.mPopInAdString = mPopInAdString;
	}

	// the grid's card (recipedetail.RecipeGridAdapter): thumbnail, favourite count and star rating
	private String favcount = "";
	private float rating;

	public String getThumb_url() {
		return imgUrl;
	}

	public String getFavcount() {
		return favcount;
	}

	public float getRating() {
		return rating;
	}

	// the server's collections of a recipe (DB_Sqlite_Operations_COLLECTIONS.insertBatchCollections)
	public String getAdded_on_collections() {
		return added_on_collections;
	}

	public String getCollectionsList() {
		return collectionsList;
	}

	// ---- the recipe screen (MainFragments.RecipeFragment, recipedetail.RecipeDetailAdapter) ----
	private String infoJson;
	private String cocktailJson;

	/** The ingredients, one line each (the API's JSON array, or lines of text). */
	public java.util.ArrayList<String> getIngredientsArrayList() {
		return lines(ingredients);
	}

	/** The directions, one step each (the API's JSON array, or lines of text). */
	public java.util.ArrayList<String> getDirectionsArrayList() {
		return lines(directions);
	}

	private static java.util.ArrayList<String> lines(String text) {
		java.util.ArrayList<String> lines = new java.util.ArrayList<>();
		if (text == null || text.trim().isEmpty() || text.equals("null")) return lines;
		try {
			org.json.JSONArray array = new org.json.JSONArray(text);
			for (int i = 0; i < array.length(); i++) lines.add(array.getString(i));
		} catch (org.json.JSONException notJson) {
			for (String line : text.split("\\r?\\n")) if (!line.trim().isEmpty()) lines.add(line.trim());
		}
		return lines;
	}

	/** Takes the servings scaler's ingredients for {@code servings} servings; false if it sent none. */
	public boolean setNewIngredientsServing(String newIngredients, int servings) {
		if (lines(newIngredients).isEmpty()) return false;
		this.ingredients = newIngredients;
		this.servings = String.valueOf(servings);
		return true;
	}

	// the calorie JSON: {"cal", "carb", "fat", "protein"} per serving
	private String calorie(String key) {
		try {
			return new org.json.JSONObject(calorieValue).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public String getCalValue() {
		return calorie("cal");
	}

	public String getCarbValue() {
		return calorie("carb");
	}

	public String getFatValue() {
		return calorie("fat");
	}

	public String getProtValue() {
		return calorie("protein");
	}

	// a drink's attributes (the cocktail apps' JSON; this app's API sends none, so it stays null)
	public String getcocktailJsonString() {
		return cocktailJson;
	}

	private String cocktail(String key) {
		try {
			return new org.json.JSONObject(cocktailJson).optString(key, null);
		} catch (Exception e) {
			return null;
		}
	}

	public String getCocktailStrength() {
		return cocktail("strength");
	}

	public String getCocktailOrigin() {
		return cocktail("origin");
	}

	public String getCocktailpot_size() {
		return cocktail("pot_size");
	}

	public String getCocktailbaking_methods() {
		return cocktail("baking_methods");
	}

	public String getCocktaildiet_type() {
		return cocktail("diet_type");
	}

	public String getCocktailCooking_difficulty() {
		return cocktail("cooking_difficulty");
	}

	public String getCocktailcooking_temperature() {
		return cocktail("cooking_temperature");
	}

	public String getCocktailDescription() {
		return cocktail("description");
	}

	public String getCocktailEquipment() {
		return cocktail("equipment");
	}

	/** The recipe's info card (grid.php type=attr: title, name, desc, deeplink), or null. */
	public org.json.JSONObject getInfoJsonArray() {
		try {
			return infoJson == null ? null : new org.json.JSONObject(infoJson);
		} catch (Exception e) {
			return null;
		}
	}

	public void setInfoJsonArray(String infoJson) {
		this.infoJson = infoJson;
	}

	// the pop-in ad of the category the recipe was opened from (grid.php type=popinadCategory: popinAd2)
	private String popInAd(String key) {
		try {
			return new org.json.JSONObject(mPopInAdString).optString(key, "");
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isPopinADCatEnabled() {
		return popInAd("isVisible").equals("true");
	}

	public String getAdImg() {
		return popInAd("image");
	}

	public String getAdText() {
		return popInAd("text");
	}

	public String getAdDeeplink() {
		return popInAd("deeplink");
	}

	public String getAdPackage() {
		return popInAd("package");
	}
}
