/*
 * Holds one row of a letter-sorted list: either a title row carrying only its first letter, or an
 * entry row that also wraps a StoreEntity.
 */
package com.telrano.touch.entity;

public class SortEntity {
    private boolean isTitle;
    private String firstLetter;
    private StoreEntity storeEntity;

    /**
     * Title-row constructor: storeEntity stays null here, so getStoreEntity returns null unless
     * setStoreEntity is called later.
     */
    public SortEntity(boolean isTitle, String firstLetter) {
        this.isTitle = isTitle;
        this.firstLetter = firstLetter;
    }

    public SortEntity(boolean isTitle, String firstLetter, StoreEntity storeEntity) {
        this.isTitle = isTitle;
        this.firstLetter = firstLetter;
        this.storeEntity = storeEntity;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public StoreEntity getStoreEntity() {
        return storeEntity;
    }

    public void setStoreEntity(StoreEntity storeEntity) {
        this.storeEntity = storeEntity;
    }
}
