/*
 * Shows the PDFs picked for merging as grid tiles on top of BaseRecAdapter. onCreateViewHolder
 * inflates item_merge_pdf and wires a whole-tile click with tag 1 through setClick.
 * onBindViewHolder fills the tile from the CLocalFile at that position. The "-1" entry reaches the
 * click callback with tag 1 like any file, so listeners must tell it apart by its id.
 */
package com.valtavio.pdf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.util.ExtImgUtil;

/**
 * Grid tiles of the PDFs to merge. The item with id "-1" is drawn as the "add" tile.
 */
public class PdfMergeItemAdapter extends BaseRecAdapter<CLocalFile> {

    public PdfMergeItemAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflate(R.layout.item_merge_pdf, parent));
        setClick(holder.itemView, holder, 1);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        CLocalFile file = data.get(position);
        // Each branch sets both the icon and the add view's visibility. A recycled holder may
        // still show the other kind of tile from an earlier position.
        if ("-1".equals(file.id)) {
            holder.icon.setVisibility(View.GONE);
            holder.add.setVisibility(View.VISIBLE);
            holder.name.setText("添加PDF");
        } else {
            holder.add.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // With a null path the icon is cleared and no extension drawable is looked up.
            holder.icon.setImageDrawable(file.path == null ? null : ExtImgUtil.getFileExtDrawable(context, file.path));
            holder.name.setText(file.name);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView add, name;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.merge_icon);
            add = v.findViewById(R.id.merge_add);
            name = v.findViewById(R.id.merge_name);
        }
    }
}
