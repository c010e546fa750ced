/*
 * Base RecyclerView holder whose subclasses fill their item view from one data item of type T.
 */
package com.teltelin.wish.teltelin.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 类功能描述： 利用泛型对BindHolder进行封装
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindHolder(T t);
}
