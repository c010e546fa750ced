/*
 * Models the reply listing teachers who are online and free to tutor now. The common reply fields
 * come from BaseBean, and datas wraps a list with one ListBean per teacher. Field names match the
 * keys of the sample reply shown above datas, and screens read the values through the getters.
 */
package com.teltelin.wish.teltelin.bean.student;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.util.List;

/**
 * 当前在线、可以辅导的老师列表
 */
public class OnLineTeacherBean extends BaseBean {

    /**
     * datas : {"list":[{"teacherId":"2001","teacherName":"张三","headImageUrl":"头像地址","classTime":"120","goodAt":"数学","evaluationScore":4.5,"settingPrice":3000}]}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * list stays null until setList runs, so code that reads it must tell a null list from an
     * empty one.
     */
    public static class DatasBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One teacher entry. Numbers that the sample sends quoted, such as teacherId and
         * classTime, are kept as String; the score and the price, sent unquoted, are numeric
         * types.
         */
        public static class ListBean {

            private String teacherId;
            private String teacherName;
            private String headImageUrl;
            private String classTime;
            private String goodAt;
            /**
             * float, since scores can be fractional, as the sample value 4.5 shows.
             */
            private float evaluationScore;
            /**
             * 每 90 分钟的价格, 单位分
             */
            private int settingPrice;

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

            public String getHeadImageUrl() {
                return headImageUrl;
            }

            public void setHeadImageUrl(String headImageUrl) {
                this.headImageUrl = headImageUrl;
            }

            public String getClassTime() {
                return classTime;
            }

            public void setClassTime(String classTime) {
                this.classTime = classTime;
            }

            public String getGoodAt() {
                return goodAt;
            }

            public void setGoodAt(String goodAt) {
                this.goodAt = goodAt;
            }

            public float getEvaluationScore() {
                return evaluationScore;
            }

            public void setEvaluationScore(float evaluationScore) {
                this.evaluationScore = evaluationScore;
            }

            /**
             * To show the price in yuan, divide by 100: the sample 3000 becomes 30.00 for each
             * 90-minute block.
             */
            public int getSettingPrice() {
                return settingPrice;
            }

            public void setSettingPrice(int settingPrice) {
                this.settingPrice = settingPrice;
            }
        }
    }
}
