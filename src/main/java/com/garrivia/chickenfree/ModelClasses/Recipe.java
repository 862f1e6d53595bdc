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
}
