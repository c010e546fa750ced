/*
 * Once showEmpty has been called, this draws gray centered text over the list on every draw in
 * which there is no adapter or it has no items. Nothing here turns the flag off again, so the text
 * shows and hides with the data from then on.
 */
package com.teltelin.wish.teltelin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 可以显示空状态的 RecyclerView: 调用 showEmpty() 后, 只要列表没有数据, 就在中间显示提示文字;
 * 有数据时正常显示列表。
 */
public class CommonRecyclerView extends RecyclerView {

    private static final String EMPTY_TEXT = "暂无数据";

    private boolean mShowEmpty;
    private Paint mEmptyPaint;

    public CommonRecyclerView(Context context) {
        super(context);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 显示空状态
     */
    public void showEmpty() {
        mShowEmpty = true;
        // Redraws at once instead of waiting for the next layout or scroll.
        invalidate();
    }

    /**
     * adapter 为空或者没有条目
     */
    private boolean isEmpty() {
        Adapter adapter = getAdapter();
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mShowEmpty && isEmpty()) {
            // Built on the first empty draw and reused, so draw passes do not allocate.
            if (mEmptyPaint == null) {
                mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mEmptyPaint.setColor(Color.GRAY);
                mEmptyPaint.setTextAlign(Paint.Align.CENTER);
                mEmptyPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                        getResources().getDisplayMetrics()));
            }
            // The ascent is negative and the descent positive, so subtracting their mean centres
            // the glyphs: height 100, ascent -13, descent 3 gives y = 50 + 5 = 55.
            float y = getHeight() / 2f - (mEmptyPaint.descent() + mEmptyPaint.ascent()) / 2f;
            canvas.drawText(EMPTY_TEXT, getWidth() / 2f, y, mEmptyPaint);
        }
    }
}
