/*
 * Wraps the reply saying whether the teacher has set any subjects: datas.isEmpty is a string flag
 * whose "1" means subjects exist, so test it by comparing its text with equals.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import com.teltelin.wish.teltelin.bean.BaseBean;

/**
 * 老师是否已经设置了擅长科目
 */
public class TeacherCheckCategoryBean extends BaseBean {

    /**
     * datas : {"isEmpty":"0"}
     */

    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public static class DatasBean {
        /**
         * "0" 没有科目, "1" 有科目
         */
        private String isEmpty;

        public String getIsEmpty() {
            return isEmpty;
        }

        public void setIsEmpty(String isEmpty) {
            this.isEmpty = isEmpty;
        }
    }
}
