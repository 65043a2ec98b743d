/*
 * Stand-in for com.jude.easyrecyclerview.adapter.BaseViewHolder (not served here): a
 * RecyclerView.ViewHolder that RecyclerArrayAdapter fills through setData.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
