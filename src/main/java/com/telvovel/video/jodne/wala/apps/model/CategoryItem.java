/*
 * A plain holder for one category's id, name and thumbnail file name, each with a getter and
 * setter and no checks.
 */
package com.telvovel.video.jodne.wala.apps.model;

/**
 * One category from the category server: its id, name and thumbnail file name.
 */
public class CategoryItem {
    /**
     * The id is kept as a String, so ids compare as text and not as numbers.
     */
    private String categoryID, categoryName, categoryImage;

    public CategoryItem(String categoryID, String categoryName, String categoryImage) {
        this.categoryID = categoryID;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
    }

    public String getCategoryID() { return categoryID; }

    public void setCategoryID(String categoryID) { this.categoryID = categoryID; }

    public String getCategoryName() { return categoryName; }

    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }

    public String getCategoryImage() { return categoryImage; }

    public void setCategoryImage(String categoryImage) { this.categoryImage = categoryImage; }
}
