/*
 * Extends the support Toolbar with three text views, left, middle and right. It expects them as
 * children with ids tv_left_title, tv_main_title and tv_right_title in its inflated layout.
 * onFinishInflate looks them up once and stores them, and every setter afterwards acts on one of
 * those stored views, changing its text, color, icon, visibility or click listener. The setters
 * must therefore be called only after inflation has finished; a toolbar built in code with a
 * constructor never runs that lookup, so its fields stay null.
 */
package com.teltelin.wish.teltelin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.teltelin.wish.teltelin.R;

public class MainToolBar extends Toolbar {
    private TextView mTxtLeftTitle;
    private TextView mTxtMiddleTitle;
    private TextView mTxtRightTitle;


    public MainToolBar(Context context) {
        super(context);
    }

    public MainToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the XML children exist; findViewById returns null for an id absent from the
        // layout, and the matching setters would then fail when used.
        mTxtLeftTitle = findViewById(R.id.tv_left_title);
        mTxtMiddleTitle = findViewById(R.id.tv_main_title);
        mTxtRightTitle = findViewById(R.id.tv_right_title);
    }

    /**
     * 设置中间标题内容
     * @param title
     */
    public void setMainTitle(String title){
        // Clears the Toolbar's own title so only the centered text view shows a title, instead of
        // both.
        setTitle("");
        //Toolbar的标题内容布局
        mTxtMiddleTitle.setVisibility(View.VISIBLE);
        mTxtMiddleTitle.setText(title);
    }

    /**
     * 设置中间标题颜色
     * @param color
     */
    public void setMainTitleColor(int color){
        mTxtMiddleTitle.setTextColor(color);
    }

    /**
     * 设置左侧标题是否显示
     * @param visibility
     */
    public void setLeftTitleVisibility(int visibility){
        mTxtLeftTitle.setVisibility(visibility);
    }

    /**
     * 设置左侧标题内容
     * @param text
     */
    public void setLeftTitleText(String text){
        mTxtLeftTitle.setText(text);
    }

    /**
     * 设置左侧标题内容颜色
     * @param color
     */
    public void setLeftTitleColor(int color){
        mTxtLeftTitle.setTextColor(color);
    }

    /**
     * 设置右侧标题内容颜色
     * @param color
     */
    public void setRightTitleColor(int color){
        mTxtRightTitle.setTextColor(color);
    }

    /**
     * 设置右侧标题内容
     * @param text
     */
    public void setRightTitleText(String text){
        // Setting text also makes the right view visible, so the caller need not show it
        // separately; the left text setter does not do this.
        mTxtRightTitle.setVisibility(View.VISIBLE);
        mTxtRightTitle.setText(text);
    }

    /**
     * 设置右侧标题图标
     * @param drawableId
     */
    public void setRightTitleDrawable(int drawableId){
        Drawable rightDrawable = ContextCompat.getDrawable(getContext(),drawableId);
        // setCompoundDrawables draws nothing without bounds, so they are taken from the drawable's
        // minimum size, e.g. a 24x24 icon gets bounds 0,0,24,24; the icon goes in the left slot,
        // before the text.
        rightDrawable.setBounds( 0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mTxtRightTitle.setCompoundDrawables(rightDrawable,null,null,null);
        mTxtRightTitle.setVisibility(View.VISIBLE);
    }

    /**
     *设置左侧标题图标
     * @param drawableId
     */
    public void setLeftTitleDrawable(int drawableId){
        Drawable leftDrawable = ContextCompat.getDrawable(getContext(),drawableId);
        leftDrawable.setBounds( 0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        mTxtLeftTitle.setCompoundDrawables(leftDrawable,null,null,null);
        mTxtLeftTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 左侧标题点击事件监听
     * @param listener
     */
    public void setLeftTitleClickListener(OnClickListener listener){
        mTxtLeftTitle.setOnClickListener(listener);
    }

    /**
     * 右侧标题点击事件监听
     * @param listener
     */
    public void setRightClickListener(OnClickListener listener){
        mTxtRightTitle.setOnClickListener(listener);
    }
}
