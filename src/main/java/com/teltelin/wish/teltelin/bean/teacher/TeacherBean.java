/*
 * Login response for a teacher. datas holds the session token, a timestamp and the teacher's user
 * record. code and msg come from BaseBean. Each level has its own toString, so printing the outer
 * bean shows the nested token and user fields.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.io.Serializable;

/**
 * 登录成功后返回的数据
 */
public class TeacherBean extends BaseBean {

    /**
     * Null until set, and then getDatas().getUser() must be checked for null before use.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Unlike the other question beans, this prints datas through its own toString, which in turn
     * prints the user record.
     */
    @Override
    public String toString() {
        return "TeacherBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", datas=" + datas +
                '}';
    }

    /**
     * Serializable, and because it holds a UserBean, that class must stay Serializable too, or
     * serializing this object fails with NotSerializableException.
     */
    public static class DatasBean implements Serializable {

        /**
         * The token is kept as the server sent it and is only returned by getToken.
         */
        private String token;
        private UserBean user;
        /**
         * A long that reads 0 if the response has no value.
         */
        private long timestemp;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public long getTimestemp() {
            return timestemp;
        }

        public void setTimestemp(long timestemp) {
            this.timestemp = timestemp;
        }

        @Override
        public String toString() {
            return "DatasBean{" +
                    "token='" + token + '\'' +
                    ", user=" + user +
                    ", timestemp=" + timestemp +
                    '}';
        }

        /**
         * User record with private fields and one getter and setter pair for each field. Most
         * fields are strings, even those that look numeric, so callers compare them as text.
         */
        public static class UserBean implements Serializable {

            /**
             * Ids are strings, so any numeric checks must parse them first.
             */
            private String teacherId;
            private String teacherName;
            private String teacherPhone;
            private String teacherPwd;
            private String teacherIdcard;
            private String teacherHead;
            private String teacherOpenid;

            private String teacherUnionid;

            /**
             * registerTime is a long that defaults to 0, while lockTime is a String.
             */
            private long registerTime;
            /**
             * teacherStatus is a String, so status checks use equals and not numeric comparison.
             */
            private String teacherStatus;
            private String lockTime;
            private String imToken;
            private String devideNo;
            /**
             * devideType is an int that defaults to 0, while devideNo is a String.
             */
            private int devideType;
            /**
             * cityId is a String.
             */
            private String cityId;
            /**
             * Both counts are ints that default to 0 when absent.
             */
            private int scoreNum;
            private int scorePeopleNum;
            private String goodAt;
            /**
             * categoryIds is a single String, not a list, so any split into separate ids happens
             * in the caller.
             */
            private String categoryIds;
            private String teacherNickname;
            /**
             * isAuth is a String and not a boolean, so checks compare it as text with equals.
             */
            private String isAuth;//认证状态
            private String appOpenid;

            /**
             * Returns the raw String, which is null if the response had none.
             */
            public String getIsAuth() {
                return isAuth;
            }

            public void setIsAuth(String isAuth) {
                this.isAuth = isAuth;
            }

            public String getAppOpenid() {
                return appOpenid;
            }

            public void setAppOpenid(String appOpenid) {
                this.appOpenid = appOpenid;
            }

            public String getTeacherId() {
                return teacherId;
            }

            public void setTeacherId(String teacherId) {
                this.teacherId = teacherId;
            }

            public String getTeacherName() {
                return teacherName;
            }

            public void setTeacherName(String teacherName) {
                this.teacherName = teacherName;
            }

            public String getTeacherPhone() {
                return teacherPhone;
            }

            public void setTeacherPhone(String teacherPhone) {
                this.teacherPhone = teacherPhone;
            }

            public String getTeacherPwd() {
                return teacherPwd;
            }

            public void setTeacherPwd(String teacherPwd) {
                this.teacherPwd = teacherPwd;
            }

            public String getTeacherIdcard() {
                return teacherIdcard;
            }

            public void setTeacherIdcard(String teacherIdcard) {
                this.teacherIdcard = teacherIdcard;
            }

            public String getTeacherNickname() {
                return teacherNickname;
            }

            public void setTeacherNickname(String teacherNickname) {
                this.teacherNickname = teacherNickname;
            }

            public String getTeacherHead() {
                return teacherHead;
            }

            public void setTeacherHead(String teacherHead) {
                this.teacherHead = teacherHead;
            }

            public String getTeacherOpenid() {
                return teacherOpenid;
            }

            public void setTeacherOpenid(String teacherOpenid) {
                this.teacherOpenid = teacherOpenid;
            }

            public String getTeacherUnionid() {
                return teacherUnionid;
            }

            public void setTeacherUnionid(String teacherUnionid) {
                this.teacherUnionid = teacherUnionid;
            }

            public long getRegisterTime() {
                return registerTime;
            }

            public void setRegisterTime(long registerTime) {
                this.registerTime = registerTime;
            }

            public String getTeacherStatus() {
                return teacherStatus;
            }

            public void setTeacherStatus(String teacherStatus) {
                this.teacherStatus = teacherStatus;
            }

            public String getLockTime() {
                return lockTime;
            }

            public void setLockTime(String lockTime) {
                this.lockTime = lockTime;
            }

            public String getImToken() {
                return imToken;
            }

            public void setImToken(String imToken) {
                this.imToken = imToken;
            }

            public String getDevideNo() {
                return devideNo;
            }

            public void setDevideNo(String devideNo) {
                this.devideNo = devideNo;
            }

            public int getDevideType() {
                return devideType;
            }

            public void setDevideType(int devideType) {
                this.devideType = devideType;
            }

            public String getCityId() {
                return cityId;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public int getScoreNum() {
                return scoreNum;
            }

            public void setScoreNum(int scoreNum) {
                this.scoreNum = scoreNum;
            }

            public int getScorePeopleNum() {
                return scorePeopleNum;
            }

            public void setScorePeopleNum(int scorePeopleNum) {
                this.scorePeopleNum = scorePeopleNum;
            }

            public String getGoodAt() {
                return goodAt;
            }

            public void setGoodAt(String goodAt) {
                this.goodAt = goodAt;
            }

            public String getCategoryIds() {
                return categoryIds;
            }

            public void setCategoryIds(String categoryIds) {
                this.categoryIds = categoryIds;
            }

            /**
             * Lists twenty fields in a fixed order, from teacherId to categoryIds; isAuth and
             * appOpenid are not included in the output.
             */
            @Override
            public String toString() {
                return "UserBean{" +
                        "teacherId='" + teacherId + '\'' +
                        ", teacherName='" + teacherName + '\'' +
                        ", teacherPhone='" + teacherPhone + '\'' +
                        ", teacherPwd='" + teacherPwd + '\'' +
                        ", teacherIdcard='" + teacherIdcard + '\'' +
                        ", teacherNickname='" + teacherNickname + '\'' +
                        ", teacherHead='" + teacherHead + '\'' +
                        ", teacherOpenid='" + teacherOpenid + '\'' +
                        ", teacherUnionid='" + teacherUnionid + '\'' +
                        ", registerTime=" + registerTime +
                        ", teacherStatus='" + teacherStatus + '\'' +
                        ", lockTime='" + lockTime + '\'' +
                        ", imToken='" + imToken + '\'' +
                        ", devideNo='" + devideNo + '\'' +
                        ", devideType=" + devideType +
                        ", cityId='" + cityId + '\'' +
                        ", scoreNum=" + scoreNum +
                        ", scorePeopleNum=" + scorePeopleNum +
                        ", goodAt='" + goodAt + '\'' +
                        ", categoryIds='" + categoryIds + '\'' +
                        '}';
            }
        }
    }
}
