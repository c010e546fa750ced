/*
 * Builds a three-level cascading picker from one flat subject list supplied by SubjectUtil.
 * Level-1 entries fill the first spinner. A pick there collects the entries whose pid equals its
 * category_id into the second list, and a second-level pick does the same for subjects. Each upper
 * listener resets the next spinner to 0 and calls that spinner's listener itself, so one
 * first-level pick refreshes both lower levels. The confirm button sends the three current picks
 * to OnCompleteListener and dismisses the dialog.
 */
package com.teltelin.wish.teltelin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;
import com.teltelin.wish.teltelin.adapter.SelectSubjectAdapter;
import com.teltelin.wish.teltelin.bean.GradeBean;
import com.teltelin.wish.teltelin.util.SubjectUtil;

import java.util.ArrayList;
import java.util.List;

/*
* 自定义布局对话框 -- 科目
* */
public class SelectSubjectDialog extends AlertDialog {
    /**
     * The constructors are private, so creation is left to code inside this class, namely the
     * Builder.
     */
    private SelectSubjectDialog(@NonNull Context context) {
        super(context);
    }

    private SelectSubjectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private SelectSubjectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private SelectSubjectDialog dialog;
        private View layout;
        private OnCompleteListener onCompleteListener;
        /**
         * There is one adapter per spinner, and each receives its list through setList.
         */
        private SelectSubjectAdapter mGradeFirstAdapter;
        private SelectSubjectAdapter mGradeSecondAdapter;
        private SelectSubjectAdapter mSubjectAdapter;
        private List<GradeBean.SubjectBean> mAllSubject;
        /**
         * These hold the current pick for each level. The listeners overwrite them, and
         * onViewClicked reads them on confirm.
         */
        private GradeBean.SubjectBean gradeFirst;
        private GradeBean.SubjectBean gradeSecond;
        private GradeBean.SubjectBean subject;
        /**
         * These lists are reused for the dialog's lifetime. Each listener clears its list before
         * refilling it, so rerunning the same selection gives the same contents.
         */
        private List<GradeBean.SubjectBean> mGradeFirstList = new ArrayList<>();
        private List<GradeBean.SubjectBean> mGradeSecondList = new ArrayList<>();
        private List<GradeBean.SubjectBean> mSubjectList = new ArrayList<>();
        @BindView(R.id.spinner_grade_first)
        Spinner mSpinnerGradeFirst;
        @BindView(R.id.spinner_grade_second)
        Spinner mSpinnerGradeSecond;
        @BindView(R.id.spinner_subject)
        Spinner mSpinnerSubject;

        //设置监听回调
        public Builder(Context context, OnCompleteListener onCompleteListener) {
            //构建对象
            dialog = new SelectSubjectDialog(context);
            // Inflating with a null root leaves the root view's XML layout params unapplied, and
            // setView places the view in the dialog.
            layout = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.dialog_select_subject, null);
            //绑定监听
            ButterKnife.bind(this, layout);
            // May be null; onViewClicked checks it.
            this.onCompleteListener = onCompleteListener;
            dialog.setView(layout);
            //创建适配器对象
            mGradeFirstAdapter = new SelectSubjectAdapter(context);
            mGradeSecondAdapter = new SelectSubjectAdapter(context);
            mSubjectAdapter = new SelectSubjectAdapter(context);
            //获取全部科目数据
            mAllSubject = SubjectUtil.getInstance().getSubjectBeanList(context);
            // The first level is chosen by level == 1, but lower levels are chosen by parent id.
            // Example: {category_id 10, level 1} and {category_id 20, pid 10, level 2} put only
            // the first here.
            for (int i = 0; i < mAllSubject.size(); i++) {
                //获取一级
                if (mAllSubject.get(i).getLevel() == 1) {
                    mGradeFirstList.add(mAllSubject.get(i));
                }
            }
            //设置适配器
            mSpinnerGradeFirst.setAdapter(mGradeFirstAdapter);
            mSpinnerGradeSecond.setAdapter(mGradeSecondAdapter);
            mSpinnerSubject.setAdapter(mSubjectAdapter);
            mGradeFirstAdapter.setList(mGradeFirstList);
            //一级点击监听
            mSpinnerGradeFirst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    mGradeSecondList.clear();
                    gradeFirst = mGradeFirstList.get(position);
                    // Example: a first-level pick with category_id 10 keeps every entry whose pid
                    // is 10, such as the category_id 20 entry above.
                    for (int i = 0; i < mAllSubject.size(); i++) {
                        if (mAllSubject.get(i).getPid() == gradeFirst.getCategory_id()) {
                            mGradeSecondList.add(mAllSubject.get(i));
                        }
                    }
                    mGradeSecondAdapter.setList(mGradeSecondList);
                    // Shows position 0 and calls the second spinner's listener directly with it, so
                    // the lower levels refresh at once. The listener ignores the null view
                    // arguments.
                    mSpinnerGradeSecond.setSelection(0);
                    // The second spinner's listener is already attached, because it is set later
                    // in this constructor and selection callbacks run only after the constructor.
                    // If the spinner also reports position 0 itself, the same filter simply
                    // reruns.
                    mSpinnerGradeSecond.getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            //二级点击监听
            mSpinnerGradeSecond.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    mSubjectList.clear();
                    // An empty second level (a first level with no children) leaves it null.
                    gradeSecond = mGradeSecondList.isEmpty() ? null : mGradeSecondList.get(position);
                    for (int i = 0; i < mAllSubject.size(); i++) {
                        // Example: gradeSecond with category_id 20 gathers the subjects whose pid
                        // is 20, and a null gradeSecond leaves mSubjectList empty.
                        if (gradeSecond != null && mAllSubject.get(i).getPid() == gradeSecond.getCategory_id()) {
                            mSubjectList.add(mAllSubject.get(i));
                        }
                    }
                    mSubjectAdapter.setList(mSubjectList);
                    // Same cascade one level down.
                    mSpinnerSubject.setSelection(0);
                    // mSpinnerSubject's listener is attached below, before any selection callback
                    // can run, so this call has a target.
                    mSpinnerSubject.getOnItemSelectedListener().onItemSelected(null, null, 0, 0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            //三级点击监听
            mSpinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes mSubjectList, the list handed to mSubjectAdapter. An empty
                    // list leaves it null.
                    subject = mSubjectList.isEmpty() ? null : mSubjectList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }

        /**
         * Returns the dialog from the constructor, the same instance on every call, without
         * showing it.
         */
        public SelectSubjectDialog create() {
            return dialog;
        }

        //点击监听事件
        @OnClick(R.id.btn_dialog_positive)
        public void onViewClicked(View view) {
            // Only the confirm button's id is acted on.
            switch (view.getId()) {
                case R.id.btn_dialog_positive:
                    if (onCompleteListener != null) {
                        // gradeFirst is null until a first-level selection is reported. The other
                        // two can be null as the listeners above allow.
                        onCompleteListener.onComplete(gradeFirst, gradeSecond, subject);
                    }
                    // Dismisses only after the callback returns.
                    dialog.dismiss();
                    break;
            }
        }
    }

    //接口回调
    public interface OnCompleteListener {
        /**
         * Arguments arrive in level order: first level, second level, subject. Any of them may be
         * null.
         */
        void onComplete(GradeBean.SubjectBean firstSubject, GradeBean.SubjectBean secondSubject, GradeBean.SubjectBean subject);
    }
}
