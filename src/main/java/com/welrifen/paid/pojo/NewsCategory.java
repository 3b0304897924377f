/*
 * Pairs an int category with an int selection value; both are primitives, so they start at 0 and
 * cannot be null.
 */
package com.welrifen.paid.pojo;

public class NewsCategory {
	private int newsCategory;
	private int isSelected;
	public void setNewsCategory(int newsCategory) {
		this.newsCategory = newsCategory;
	}
	public int getNewsCategory() {
		return newsCategory;
	}
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	public int getIsSelected() {
		return isSelected;
	}
}
