package com.garrivia.chickenfree.ModelClasses;

import java.io.Serializable;

/** One banner tile of the home feed (the home data's "banners" and "dockedbanners"): the category it opens, its image and name. */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dbName;
	private String imgUrl;
	private String name;
	private boolean displayTextFalse;
	private String displayType;

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
