package com.garrivia.chickenfree.ModelClasses;

/**
 * A named horizontal list of banner tiles on the home feed (the home data's "bannerList" entries and the
 * featured articles): the same members as a {@link CatList}, its tiles being one category each.
 */
public class BannerList extends CatList {
	private static final long serialVersionUID = 1L;
}
