/*
 * Holds a list of subjects, each with a string category id and name.
 */
package com.teltelin.wish.teltelin.bean.teacher;

import java.util.List;

public class TeacherCourseBean {

    public List<CourseBean> subject;

    public static class CourseBean

    {
        public String category_id;

        public String category_name;
    }
}
