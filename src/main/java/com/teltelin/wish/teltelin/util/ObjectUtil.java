package com.teltelin.wish.teltelin.util;

import android.content.Context;

import com.teltelin.wish.teltelin.TelteLinApplication;
import com.teltelin.wish.teltelin.bean.student.AskQuestionTeacherBean;
import com.teltelin.wish.teltelin.bean.student.StudentBean;
import com.teltelin.wish.teltelin.bean.teacher.AskQuestionStudentBean;
import com.teltelin.wish.teltelin.bean.teacher.TeacherBean;
import com.teltelin.wish.teltelin.config.Config;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Persists the login beans with object streams, one private file per bean (names from Config).
 * The object last read or set is kept per file and every get hands out that same object, so a
 * change one screen makes to it (and saves) is seen by the screens already holding it; a missing
 * or unreadable file gives null. Setting null deletes the file and forgets the object.
 */
public class ObjectUtil {
    private static final String TAG = "ObjectUtil";
    private static final ObjectUtil INSTANCE = new ObjectUtil();
    /** Keyed by the file itself, so another files dir (another app) never sees this one's objects. */
    private final Map<File, Object> mKept = new HashMap<>();

    private ObjectUtil() {
    }

    public static ObjectUtil getInstance() {
        return INSTANCE;
    }

    public StudentBean.DatasBean getStudentInfo(Context context) {
        return (StudentBean.DatasBean) read(context, Config.STUDENT_INFO_FILE_NAME);
    }

    public void setStudentInfo(Context context, StudentBean.DatasBean datasBean) {
        write(context, Config.STUDENT_INFO_FILE_NAME, datasBean);
    }

    public TeacherBean.DatasBean getTeacherInfo(Context context) {
        return (TeacherBean.DatasBean) read(context, Config.TEACHER_INFO_FILE_NAME);
    }

    public void setTeacherInfo(Context context, TeacherBean.DatasBean datasBean) {
        write(context, Config.TEACHER_INFO_FILE_NAME, datasBean);
    }

    public void setTargetTeacherInfo(Context context, AskQuestionTeacherBean.DatasBean datasBean) {
        write(context, Config.TARGET_TEACHER_INFO_FILE_NAME, datasBean);
    }

    public void setTargetStudentInfo(Context context, AskQuestionStudentBean.DatasBean datasBean) {
        write(context, Config.TARGET_STUDENT_INFO_FILE_NAME, datasBean);
    }

    private static Context appContext(Context context) {
        return context != null ? context.getApplicationContext() : TelteLinApplication.getContext();
    }

    private synchronized Object read(Context context, String fileName) {
        Context ctx = appContext(context);
        File file = new File(ctx.getFilesDir(), fileName);
        if (mKept.containsKey(file)) {
            return mKept.get(file);
        }
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(ctx.openFileInput(fileName))) {
            Object object = in.readObject();
            mKept.put(file, object);
            return object;
        } catch (Exception e) {
            LogUtil.d(TAG, "read " + fileName + " failed: " + e);
            return null;
        }
    }

    private synchronized void write(Context context, String fileName, Serializable object) {
        Context ctx = appContext(context);
        File file = new File(ctx.getFilesDir(), fileName);
        if (object == null) {
            mKept.remove(file);
            ctx.deleteFile(fileName);
            return;
        }
        mKept.put(file, object);
        try (ObjectOutputStream out = new ObjectOutputStream(ctx.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtil.d(TAG, "write " + fileName + " failed: " + e);
        }
    }
}
