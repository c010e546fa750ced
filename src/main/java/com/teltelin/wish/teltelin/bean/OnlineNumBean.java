/*
 * Response whose datas object holds the student and teacher counts as strings, so callers must
 * parse them before doing any arithmetic.
 */
package com.teltelin.wish.teltelin.bean;

/**
 * Description : 在线人数实体
 */
public class OnlineNumBean extends BaseBean {


    /**
     * datas : {"studentNum":"109123","teacherNum":"123"}
     */

    public DatasBean datas;

    public static class DatasBean {
        /**
         * studentNum : 109123
         * teacherNum : 123
         */

        public String studentNum;
        public String teacherNum;
    }
}
