/*
 * Latest-version reply: datas.lastVersion carries the server's version code, download address,
 * description text and an update flag. versionCode is an int, while isFocus is a String, so the
 * force flag is compared as text, such as "1", not as a number.
 */
package com.teltelin.wish.teltelin.bean;

/**
 * 最新版本信息, 服务端 versionCode 大于本地时提示更新
 */
public class VersionBean extends BaseBean {

    /**
     * datas : {"lastVersion":{"versionCode":2,"downloadUrl":"下载地址","versionDesc":"更新说明","isFocus":"0"}}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {

        private LastVersion lastVersion;

        public LastVersion getLastVersion() {
            return lastVersion;
        }

        public void setLastVersion(LastVersion lastVersion) {
            this.lastVersion = lastVersion;
        }

        public static class LastVersion {

            /**
             * An int, so it compares directly with an integer local code; the sample's 2 against a
             * local 1 is greater, which means an update.
             */
            private int versionCode;
            private String downloadUrl;
            private String versionDesc;
            /**
             * "1" 强制更新
             */
            private String isFocus;

            public int getVersionCode() {
                return versionCode;
            }

            public void setVersionCode(int versionCode) {
                this.versionCode = versionCode;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public String getVersionDesc() {
                return versionDesc;
            }

            public void setVersionDesc(String versionDesc) {
                this.versionDesc = versionDesc;
            }

            /**
             * Returns the raw text; the sample's "0" does not equal "1", so that sample is not a
             * forced update.
             */
            public String getIsFocus() {
                return isFocus;
            }

            public void setIsFocus(String isFocus) {
                this.isFocus = isFocus;
            }
        }
    }
}
