/*
 * Holds one shop's id, name and sensor-id prefix string, set once in the constructor with no
 * setters; the prefix string may be null, as in ShopBean.
 */
package com.telrano.touch.entity;

/**
 * One shop of the shop list.
 */
public class StoreEntity {
    private int shopId;
    private String shopName;
    private String touchdeviceindex;

    public StoreEntity(int shopId, String shopName, String touchdeviceindex) {
        this.shopId = shopId;
        this.shopName = shopName;
        this.touchdeviceindex = touchdeviceindex;
    }

    public int getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getTouchdeviceindex() {
        return touchdeviceindex;
    }
}
