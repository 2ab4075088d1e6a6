/*
 * Gson target for a goods lookup response: a status plus the goods name and type name. Gson fills
 * the private fields by reflection; there are no setters.
 */
package com.telrano.touch.entity;

public class GoodsBean {

    private ResultBean result;
    private int status;

    public ResultBean getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultBean {

        private String goodsName;
        private String typeName;

        public String getGoodsName() {
            return goodsName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
