/*
 * Models the reply to a student login or registration: BaseBean supplies code and msg, and datas
 * carries the session token, a timestamp and the user's profile. DatasBean and its nested UserBean
 * implement Serializable so the whole datas object can be stored and read back as one unit. The
 * student profile page fetches such a stored DatasBean through ObjectUtil and shows the user's
 * name and phone.
 */
package com.teltelin.wish.teltelin.bean.student;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.io.Serializable;

/**
 * 学生登录 / 注册成功后返回的数据
 */
public class StudentBean extends BaseBean {

    /**
     * datas : {"token":"token","timestemp":1553241600000,"user":{"userId":"1001","userName":"李华","userPhone":"13800000000","userHead":"头像地址","userCategory":0,"cityId":0,"imToken":"融云token"}}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        // Prints datas through its own toString, which prints user in turn, so the output carries
        // every field, token and imToken included; a null datas or user prints as the text null.
        return "StudentBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", datas=" + datas +
                '}';
    }

    /**
     * 登录信息, 序列化后保存到本地
     */
    public static class DatasBean implements Serializable {

        private String token;
        /**
         * long because the sample value has 13 digits, well above the int maximum of 2147483647.
         */
        private long timestemp;
        /**
         * Its type must stay Serializable too; otherwise writing DatasBean out fails with
         * NotSerializableException.
         */
        private UserBean user;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public long getTimestemp() {
            return timestemp;
        }

        public void setTimestemp(long timestemp) {
            this.timestemp = timestemp;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        @Override
        public String toString() {
            return "DatasBean{" +
                    "token='" + token + '\'' +
                    ", timestemp=" + timestemp +
                    ", user=" + user +
                    '}';
        }

        /**
         * All fields are Strings or ints, so default serialization covers it. Changing the fields
         * of this class or of DatasBean changes the computed serial version, and a copy stored
         * before the change then fails to read back with InvalidClassException.
         */
        public static class UserBean implements Serializable {

            private String userId;
            private String userName;
            private String userPhone;
            private String userHead;
            /**
             * 学生所选年级的 categoryId, 0 表示还没有选择
             */
            private int userCategory;
            /**
             * 默认地址所在城市, 0 表示没有设置
             */
            private int cityId;
            private String imToken;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserPhone() {
                return userPhone;
            }

            public String getUserHead() {
                return userHead;
            }

            public void setUserHead(String userHead) {
                this.userHead = userHead;
            }

            public int getUserCategory() {
                return userCategory;
            }

            public void setUserCategory(int userCategory) {
                this.userCategory = userCategory;
            }

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public String getImToken() {
                return imToken;
            }

            public void setImToken(String imToken) {
                this.imToken = imToken;
            }

            /**
             * Includes the phone number and imToken in plain text, like the outer toString
             * methods.
             */
            @Override
            public String toString() {
                return "UserBean{" +
                        "userId='" + userId + '\'' +
                        ", userName='" + userName + '\'' +
                        ", userPhone='" + userPhone + '\'' +
                        ", userHead='" + userHead + '\'' +
                        ", userCategory=" + userCategory +
                        ", cityId=" + cityId +
                        ", imToken='" + imToken + '\'' +
                        '}';
            }
        }
    }
}
