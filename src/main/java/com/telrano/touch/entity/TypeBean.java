/*
 * Gson target for a shop's bound sensors: a status and a list of goods types, each with its type
 * name and the sensors bound under it. The sensor list shows one group per type.
 */
package com.telrano.touch.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper holding a shop's bound goods, grouped by goods type.
 */
public class TypeBean {

    private List<ResultBean> result;
    private int status;

    public List<ResultBean> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public static class ResultBean {

        private String typeName;
        private List<GoodsBean> goods;

        /**
         * Lets code build a group directly instead of only through Gson.
         */
        public ResultBean(String typeName, List<GoodsBean> goods) {
            this.typeName = typeName;
            this.goods = goods;
        }

        public String getTypeName() {
            return typeName;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * Serializable, as it is handed to SensorInfoActivity in an intent.
         */
        public static class GoodsBean implements Serializable {

            /**
             * Full sensor id including its prefix, for example ABD10001; JobsTest expects the list
             * and detail screens to show only the digits, 10001.
             */
            private String deviceId;
            private String goodsCode;
            private String goodsName;
            private int goodsId;

            public String getDeviceId() {
                return deviceId;
            }

            public String getGoodsCode() {
                return goodsCode;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public int getGoodsId() {
                return goodsId;
            }
        }
    }
}
