/*
 * Holds app-wide constants: a click interval and the names of files for student, teacher, target
 * user, region and grade data.
 */
package com.teltelin.wish.teltelin.config;

public class Config {
    /**
     * 点击时间间隔
     */
    public static final int CLICK_TIME = 2;

    public static final String STUDENT_INFO_FILE_NAME = "student_info";
    public static final String TEACHER_INFO_FILE_NAME = "teacher_info";
    public static final String TARGET_TEACHER_INFO_FILE_NAME = "target_teacher_info";
    public static final String TARGET_STUDENT_INFO_FILE_NAME = "target_student_info";
    /**
     * Unlike the four info file names above, these two carry a .txt extension.
     */
    public static final String REGION_FILE_NAME = "region.txt";
    public static final String GRADE_FILE_NAME = "category.txt";
}
