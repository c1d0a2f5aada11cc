package com.valtavio.pdf.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the list adapters: holds the context, the item list and the click callback.
 * setData keeps the caller's list itself, so changes through getDataSource() reach it.
 */
public abstract class BaseRecAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected List<T> data = new ArrayList<>();
    private RecyclerItemCallback<T, RecyclerView.ViewHolder> recItemClick;

    public BaseRecAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getDataSource() {
        return data;
    }

    public void setRecItemClick(RecyclerItemCallback<T, RecyclerView.ViewHolder> recItemClick) {
        this.recItemClick = recItemClick;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected View inflate(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    /**
     * Makes a click on view report the holder's current position with the given tag.
     */
    protected void setClick(View view, final RecyclerView.ViewHolder holder, final int tag) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAbsoluteAdapterPosition();
                if (recItemClick != null && position != RecyclerView.NO_POSITION) {
                    recItemClick.onItemClick(position, data.get(position), tag, holder);
                }
            }
        });
    }
}
