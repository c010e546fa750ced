/*
 * Response for a student asking a teacher a question. code and msg come from BaseBean, and datas
 * holds the teacher's profile and the pricing and time limits. Every field is private and read
 * through the accessors.
 */
package com.teltelin.wish.teltelin.bean.student;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.io.Serializable;

/**
 * 学生端提问-教师返回数据类
 */
public class AskQuestionTeacherBean extends BaseBean {


    /**
     * code : 0
     * msg : 参数成功
     * datas : {"maxPrice":300,"maxMins":20,"limitMins":60,"basePrice":30,"orderPrice":120,"overPrice":3}
     */


    /**
     * datas : {"maxPrice":300,"maxMins":20,"limitMins":60,"basePrice":30,"orderPrice":120,"overPrice":3}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * datas is printed with the Object.toString it inherits, which gives the class name and hash
     * code rather than the field values.
     */
    @Override
    public String toString() {
        return "AskQuestionTeacherBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", datas=" + datas +
                '}';
    }

    /**
     * Serializable with no serialVersionUID, so the id is computed from the class layout, and
     * adding or removing fields changes it. headImage, score, goodAt, teachername, workSeconds and
     * overSeconds have no key in the sample, and the sample's six keys all have fields.
     */
    public static class DatasBean implements Serializable {
        /**
         * maxPrice : 300
         * maxMins : 20
         * limitMins : 60
         * basePrice : 30
         * orderPrice : 120
         * overPrice : 3
         */

        private String headImage;//":"/common/headImage/20190302/8bd96eccb15c4e7d84250b2c89e2d285.png","goodAt":"数学","score":5.0,"teachername":"张三"
        /**
         * score is a float, so a whole-number rating such as 5 reads back as 5.0.
         */
        private float score;
        private String goodAt;
        private String teachername;
        private int maxPrice;
        private int maxMins;

        public String getGoodAt() {
            return goodAt;
        }

        public void setGoodAt(String goodAt) {
            this.goodAt = goodAt;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        /**
         * Returns a boxed Long, which stays null when the response sets no value. Unboxing it into
         * a long throws in that case.
         */
        public Long getWorkSeconds() {
            return workSeconds;
        }

        public void setWorkSeconds(Long workSeconds) {
            this.workSeconds = workSeconds;
        }

        public Long getOverSeconds() {
            return overSeconds;
        }

        public void setOverSeconds(Long overSeconds) {
            this.overSeconds = overSeconds;
        }

        /**
         * Unlike the int fields below, which default to 0, these two boxed fields default to null.
         */
        private Long workSeconds;
        private Long overSeconds;
        private int limitMins;
        private int basePrice;
        private int orderPrice;
        private int overPrice;

        public int getMaxMins() {
            return maxMins;
        }

        public void setMaxMins(int maxMins) {
            this.maxMins = maxMins;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public int getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public int getLimitMins() {
            return limitMins;
        }

        public void setLimitMins(int limitMins) {
            this.limitMins = limitMins;
        }

        public int getBasePrice() {
            return basePrice;
        }

        public void setBasePrice(int basePrice) {
            this.basePrice = basePrice;
        }

        public int getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(int orderPrice) {
            this.orderPrice = orderPrice;
        }

        public int getOverPrice() {
            return overPrice;
        }

        public void setOverPrice(int overPrice) {
            this.overPrice = overPrice;
        }

        public String getTeachername() {
            return teachername;
        }

        public void setTeachername(String teachername) {
            this.teachername = teachername;
        }
    }
}
