/*
 * Lists local files as rows built from item_subfile. onCreateViewHolder wires the row and its
 * three buttons once per holder through BaseRecAdapter.setClick. onBindViewHolder only refreshes
 * the icon and text for the CLocalFile at the position. setClick reads the holder's position at
 * click time, so a recycled row reports the item it shows now. showActions is fixed at
 * construction and only hides the action strip; the buttons stay wired either way.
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
import com.valtavio.pdf.util.Utils;
import com.zy.zms.common.kit.Kits;

import java.util.ArrayList;

/**
 * File rows: icon, name, size and date. A row click reports tag 1; with showActions the share,
 * rename and delete buttons report tags 11, 12 and 13.
 */
public class SubFileAdapter extends BaseRecAdapter<CLocalFile> {
    private final boolean showActions;

    public SubFileAdapter(Context context) {
        // Defaults to rows with the share, rename and delete buttons visible.
        this(context, true);
    }

    public SubFileAdapter(Context context, boolean showActions) {
        super(context);
        this.showActions = showActions;
    }

    /**
     * Swaps in the filtered list. setData keeps this very list, so later changes to it through
     * getDataSource() show here.
     */
    public void setFilter(ArrayList<CLocalFile> list) {
        setData(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflate(R.layout.item_subfile, parent));
        setClick(holder.itemView, holder, 1);
        setClick(holder.share, holder, 11);
        setClick(holder.rename, holder, 12);
        setClick(holder.delete, holder, 13);
        // Visibility is set at creation only, since showActions cannot change after construction.
        holder.actions.setVisibility(showActions ? View.VISIBLE : View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        CLocalFile file = data.get(position);
        // With a null path the icon is left empty and no extension drawable is looked up.
        holder.icon.setImageDrawable(file.path == null ? null : ExtImgUtil.getFileExtDrawable(context, file.path));
        holder.name.setText(file.name);
        // Sizes get two decimals in the largest fitting unit, e.g. 2048 gives "2.00KB" and 500
        // gives "500.00B".
        holder.size.setText(Utils.sizeToString(file.size));
        // ctime is read as epoch milliseconds and formatted in the device's default locale.
        holder.date.setText(Kits.Date.getYmdhms(file.ctime));
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, size, date;
        View actions, share, rename, delete;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.file_icon);
            name = v.findViewById(R.id.file_name);
            size = v.findViewById(R.id.file_size);
            date = v.findViewById(R.id.file_date);
            actions = v.findViewById(R.id.file_actions);
            share = v.findViewById(R.id.file_share);
            rename = v.findViewById(R.id.file_rename);
            delete = v.findViewById(R.id.file_delete);
        }
    }
}
