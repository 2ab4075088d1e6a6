/*
 * Mirrors a response made of an int status plus a nested ResultBean of device and goods fields.
 * Both classes hold only getters and setters with no checks, so unset ints read as 0 and unset
 * strings and objects as null. A caller fills the fields through setters, then reads them back
 * through getters.
 */
package com.telrano.touch.entity;

public class TimeBean {

    /**
     * Null until setResult is called, so code reading getResult must handle a missing result.
     */
    private ResultBean result;
    private int status;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static nested, so a ResultBean can be created and filled without an enclosing TimeBean
     * instance.
     */
    public static class ResultBean {

        private String deviceId;
        /**
         * The four seconds fields are plain ints with no range checks or unit conversion, so zero
         * or negative values pass through unchanged.
         */
        private int filterSeconds;
        private String goodsCode;
        private String goodsName;
        private int touchSeconds;
        private int fittingDetermineSeconds;
        /**
         * Stored as a raw int; this class maps it to no named types.
         */
        private int deviceType;
        private int stopSeconds;
        private String typeName;

        public int getFittingDetermineSeconds() {
            return fittingDetermineSeconds;
        }

        public void setFittingDetermineSeconds(int fittingDetermineSeconds) {
            this.fittingDetermineSeconds = fittingDetermineSeconds;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getStopSeconds() {
            return stopSeconds;
        }

        public void setStopSeconds(int stopSeconds) {
            this.stopSeconds = stopSeconds;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public int getFilterSeconds() {
            return filterSeconds;
        }

        public void setFilterSeconds(int filterSeconds) {
            this.filterSeconds = filterSeconds;
        }

        public int getTouchSeconds() {
            return touchSeconds;
        }

        public void setTouchSeconds(int touchSeconds) {
            this.touchSeconds = touchSeconds;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
