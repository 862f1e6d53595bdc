package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/**
 * A recipe category: its key on the server ({@code dbname}), display name, image, recipe count text, how it is
 * shown, whether the user follows it, and its recipe list (comma-separated short codes).
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dbname;
	private String name;
	private String imgUrl = "";
	private String count = "";
	private boolean displayTextFalse;
	private String displayType = "all";
	private boolean following;
	private String recipelist;

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public boolean isDisplayTextFalse() {
		return displayTextFalse;
	}

	public void setDisplayTextFalse(boolean displayTextFalse) {
		this.displayTextFalse = displayTextFalse;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	public String getRecipelist() {
		return recipelist;
	}

	public void setRecipelist(String recipelist) {
		this.recipelist = recipelist;
	}

	// offline categories (DB_Sqlite_Operations_LOGS): the category's image and the day it was downloaded
	private String recipelist_extended = "";
	private String topChips = "";

	public String getRecipelist_extended() {
		return recipelist_extended;
	}

	public void setRecipelist_extended(String recipelist_extended) {
		this.recipelist_extended = recipelist_extended;
	}

	public String getTopChips() {
		return topChips;
	}

	public void setTopChips(String topChips) {
		this.topChips = topChips;
	}

	// whether the user follows the category (the home feed refreshes it from the followed categories)
	public boolean isFollowing() {
		return following;
	}

	// the home feed's category cards (DB_Sqlite_Operations.selectCategories): the category's stored recipes
	private java.util.ArrayList<Recipe> recipeArraylist = new java.util.ArrayList<>();

	public java.util.ArrayList<Recipe> getRecipeArraylist() {
		return recipeArraylist;
	}

	public void setRecipeArraylist(java.util.ArrayList<Recipe> recipeArraylist) {
		this.recipeArraylist = recipeArraylist;
	}
}
