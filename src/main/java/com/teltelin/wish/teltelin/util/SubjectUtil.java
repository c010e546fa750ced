package com.teltelin.wish.teltelin.util;

import android.content.Context;

import com.google.gson.Gson;
import com.teltelin.wish.teltelin.TelteLinApplication;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级/学科表 from assets/category.txt. Three levels linked by pid: 学段 (level 1), 年级 (level 2),
 * 学科 (level 3). The table is parsed once and kept; callers only read the list.
 */
public class SubjectUtil {
    private static final SubjectUtil INSTANCE = new SubjectUtil();
    private List<GradeBean.SubjectBean> mSubjectList;

    private SubjectUtil() {
    }

    public static SubjectUtil getInstance() {
        return INSTANCE;
    }

    /**
     * All entries in file order (subjects of a grade: 数学, 物理, 化学, 生物, 英语). Empty if the asset
     * cannot be read.
     */
    public synchronized List<GradeBean.SubjectBean> getSubjectBeanList(Context context) {
        if (mSubjectList == null) {
            String json = AssetsUtil.readAssetsTxt(context != null ? context : TelteLinApplication.getContext(), Config.GRADE_FILE_NAME);
            GradeBean gradeBean = new Gson().fromJson(json, GradeBean.class);
            if (gradeBean == null || gradeBean.getSubject() == null) {
                return new ArrayList<>();
            }
            mSubjectList = gradeBean.getSubject();
        }
        return mSubjectList;
    }

    /**
     * The entry with this category id, or null.
     */
    public GradeBean.SubjectBean getSubjectBean(Context context, int categoryId) {
        for (GradeBean.SubjectBean bean : getSubjectBeanList(context)) {
            if (bean.getCategory_id() == categoryId) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The names from the 学段 down to this entry joined by "/": a subject gives "高中/高一/数学", a
     * grade "高中/高一", a section "高中". An unknown id gives "".
     */
    public String getSubjectName(Context context, int categoryId) {
        StringBuilder name = new StringBuilder();
        GradeBean.SubjectBean bean = getSubjectBean(context, categoryId);
        // At most three levels; the bound also guards against a pid cycle in the asset.
        for (int depth = 0; bean != null && depth < 3; depth++) {
            if (name.length() > 0) {
                name.insert(0, "/");
            }
            name.insert(0, bean.getCategory_name());
            bean = bean.getPid() == 0 ? null : getSubjectBean(context, bean.getPid());
        }
        return name.toString();
    }

    /**
     * The id of the first subject under this grade, or -1 if it has none.
     */
    public int getFirstSubject(Context context, int gradeId) {
        for (GradeBean.SubjectBean bean : getSubjectBeanList(context)) {
            if (bean.getLevel() == 3 && bean.getPid() == gradeId) {
                return bean.getCategory_id();
            }
        }
        return -1;
    }
}
