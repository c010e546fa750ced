/*
 * Reply of a token refresh: datas holds the new token and a numeric timestamp, read through
 * getDatas().
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 刷新 token 的返回。注意这里是 timestamp, 登录返回里是 timestemp。
 */
public class TokenBean extends BaseBean {

    /**
     * datas : {"token":"新token","timestamp":1553241600000}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private String token;
        /**
         * A long, because the sample value 1553241600000 is far above int's maximum of 2147483647.
         */
        private long timestamp;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }
}
