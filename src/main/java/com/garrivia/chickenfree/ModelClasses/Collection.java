/*
 * Serializable data holder for a recipe collection, with a plain getter and setter for each stored
 * field and a random pick from a fixed set of planner drawables.
 */
package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.Random;

public class Collection implements Serializable {
	/**
	 * The fixed serial id lets objects serialized by one build be read back by another, as long as
	 * the fields stay compatible.
	 */
	static final long serialVersionUID = 727566175075960653L;
	/**
	 * Defaults are an empty imgUrl, displayType "all" and added_time "0". name and deeplink stay
	 * null until they are set.
	 */
	private String name, imgUrl = "", displayType = "all", added_time = "0", deeplink;
	private int followingCount = 0, recipeCount = 0;
	private boolean displayTextFalse = false;
	private int[] imgResource = {com.garrivia.arabicrecipes.R.drawable.planner_bbq_party, com.garrivia.arabicrecipes.R.drawable.planner_bday_shadow, com.garrivia.arabicrecipes.R.drawable.planner_morning, com.garrivia.arabicrecipes.R.drawable.planner_dinner, com.garrivia.arabicrecipes.R.drawable.planner_lunch, com.garrivia.arabicrecipes.R.drawable.planner_bbq_party};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRecipeCount() {
		return recipeCount;
	}

	public void setRecipeCount(int count) {
		recipeCount = count;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String url) {
		imgUrl = url;
	}

	public String getAdded_time() {
		return added_time;
	}

	public void setAdded_time(String time) {
		added_time = time;
	}

	public int getImgResource() {
		// nextInt(length - 1) gives an index from 0 to 4 for this six-entry array, and each call
		// makes a new Random, so repeated calls on one object can return different drawables.
		int i = new Random().nextInt(imgResource.length - 1);
		return imgResource[i];
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String type) {
		displayType = type;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int count) {
		followingCount = count;
	}

	public boolean isDisplayTextFalse() {
		return displayTextFalse;
	}

	public void setDisplayTextFalse(boolean textDisplay) {
		displayTextFalse = textDisplay;
	}

	public String getDeeplink() {
		return deeplink;
	}

	public void setDeeplink(String deeplink) {
		this.deeplink = deeplink;
	}
}
