/*
 * Response for a teacher asking a student a question. code and msg come from BaseBean, and datas
 * holds the student's name, score, head image, prices and time limits. All fields are private
 * behind accessors.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

import java.io.Serializable;

/**
 * 老师端提问-学生返回数据类
 */
public class AskQuestionStudentBean extends BaseBean {


    /**
     * code : 0
     * msg : 成功
     * datas : {"maxPrice":200,"limitMins":20,"basePrice":10,"overPrice":10,"username":"张三","score":5,"headImage":"/common/headImage/20190312/586b72baf1274a7091faf1fdfc0f09d8.png"}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * datas has no toString of its own, so it prints as a class name and hash code.
     */
    @Override
    public String toString() {
        return "AskQuestionStudentBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", datas=" + datas +
                '}';
    }

    /**
     * Serializable with no declared serialVersionUID, so the default id follows the class layout
     * and changes when fields change. orderPrice, maxMins, workSeconds and overSeconds are not in
     * the sample.
     */
    public static class DatasBean implements Serializable {
        /**
         * maxPrice : 200
         * limitMins : 20
         * basePrice : 10
         * overPrice : 10
         * username : 张三
         * score : 5.0
         * headImage : /common/headImage/20190312/586b72baf1274a7091faf1fdfc0f09d8.png
         */

        private int maxPrice;
        private String username;
        /**
         * score is a float, so the sample's 5 reads back as 5.0.
         */
        private float score;
        private String headImage;
        private int limitMins;
        private int basePrice;
        /**
         * Stays 0 when the response has no orderPrice.
         */
        private int orderPrice;

        /**
         * Returns a boxed Long, which is null when unset, so unboxing it into a long throws.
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

        private Long workSeconds;
        private Long overSeconds;
        private int overPrice;

        public int getMaxMins() {
            return maxMins;
        }

        public void setMaxMins(int maxMins) {
            this.maxMins = maxMins;
        }

        /**
         * An int that defaults to 0 when absent, as the other int fields do.
         */
        private int maxMins;

        public int getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(int maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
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
    }
}
