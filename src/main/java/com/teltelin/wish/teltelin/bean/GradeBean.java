package com.teltelin.wish.teltelin.bean;

import java.util.List;

/**
 * 年级/学科表, parsed by Gson from assets/category.txt: {"subject":[{category_id, category_name, pid, level}, ...]}.
 * level 1 = 学段 (pid 0), 2 = 年级 (pid = 学段 id), 3 = 学科 (pid = 年级 id).
 */
public class GradeBean {

    private List<SubjectBean> subject;

    public List<SubjectBean> getSubject() {
        return subject;
    }

    public static class SubjectBean {
        /**
         * Field names are the JSON keys.
         */
        private int category_id;
        private String category_name;
        private int pid;
        private int level;

        public int getCategory_id() {
            return category_id;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getPid() {
            return pid;
        }

        public int getLevel() {
            return level;
        }
    }
}
