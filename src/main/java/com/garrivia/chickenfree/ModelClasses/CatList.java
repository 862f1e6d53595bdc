package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named horizontal list of categories on the home feed (the home data's "categoryList" entries and the
 * onboarding slides' chip groups): its deep link, name, how it is shown (premium flag) and its child categories.
 */
public class CatList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dbName;
	private String name;
	private boolean displayTextFalse;
	private String displayType;
	private ArrayList<Category> childCatArrayList = new ArrayList<>();

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public ArrayList<Category> getChildCatArrayList() {
		return childCatArrayList;
	}

	public void setChildCatArrayList(ArrayList<Category> childCatArrayList) {
		this.childCatArrayList = childCatArrayList;
	}
}
