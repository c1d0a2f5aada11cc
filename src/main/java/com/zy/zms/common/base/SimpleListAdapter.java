/*
 * Adapter base that inflates each row once from getLayoutId, keeps a subclass-made holder in the
 * view's tag, and hands holder, item and position to convert on every getView call.
 */
package com.zy.zms.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 使用ViewHolder复用item视图的通用列表适配器
 */
public abstract class SimpleListAdapter<T, H> extends XListAdapter<T> {


    public SimpleListAdapter(Context context) {
        super(context);
    }

    public SimpleListAdapter(Context context, ListItemCallback<T> callback) {
        super(context, callback);
    }


    public SimpleListAdapter(Context context, List<T> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T bean = data.get(position);
        H holder;

        // A null convertView means there is no recycled row, so inflate one, build its holder and
        // store it in the tag so later reuse can skip newViewHolder.
        if (convertView == null) {
            convertView = View.inflate(context, getLayoutId(),null);
            holder = newViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // This is an unchecked cast that assumes every recycled view came through the branch
            // above and so carries an H.
            holder = (H) convertView.getTag();
        }

        convert(holder, bean, position);
        return convertView;
    }

    //layout ID
    protected abstract int getLayoutId();

    protected abstract H newViewHolder(View view);

    protected abstract void convert(H holder, T bean, int position);

}
