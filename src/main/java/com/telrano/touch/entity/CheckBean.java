package com.telrano.touch.entity;

/**
 * Response of the sensor check: status 1 with the existing binding when the sensor is bound.
 */
public class CheckBean {

    private ResultBean result;
    private int status;

    public ResultBean getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultBean {

        private int goodsId;

        public int getGoodsId() {
            return goodsId;
        }
    }
}
