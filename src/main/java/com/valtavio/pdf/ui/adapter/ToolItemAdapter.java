/*
 * Shows ToolItemModel tiles from item_tool. Each holder gets one tile-wide click that reports tag
 * 1 with the item at the holder's current position. Binding sets the tile's icon resource and
 * title.
 */
package com.valtavio.pdf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.model.ToolItemModel;

/**
 * Tool tiles: icon (rimg) and title. A click reports tag 1.
 */
public class ToolItemAdapter extends BaseRecAdapter<ToolItemModel> {

    public ToolItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflate(R.layout.item_tool, parent));
        // Listeners are attached once per holder, not on each bind, so rebinding never stacks
        // them.
        setClick(holder.itemView, holder, 1);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        ToolItemModel item = data.get(position);
        // rimg is passed as a drawable resource id, not as a loaded image.
        holder.icon.setImageResource(item.rimg);
        holder.title.setText(item.title);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.tool_icon);
            title = v.findViewById(R.id.tool_title);
        }
    }
}
