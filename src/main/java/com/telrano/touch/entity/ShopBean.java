/*
 * Gson target for the shop-list response: a status and a list of shops, each with an id, a name
 * and a string of allowed sensor-id prefixes.
 */
package com.telrano.touch.entity;

import java.util.List;

public class ShopBean {

    /**
     * Stays null when the JSON has no result field.
     */
    private List<ResultBean> result;
    private int status;

    public List<ResultBean> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultBean {

        private int shopId;
        private String shopName;
        /**
         * The sensor-id prefixes allowed in this shop, back to back; may be missing.
         */
        private String touchdeviceindex;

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
}
