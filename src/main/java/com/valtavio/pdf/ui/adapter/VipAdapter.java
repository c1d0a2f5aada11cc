/*
 * Lists PayModel.DataBean plans with item_vip. A row click reports tag 1 through BaseRecAdapter's
 * callback, and binding writes the plan's title and a price converted from cents.
 */
package com.valtavio.pdf.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.model.PayModel;

/**
 * VIP plans: title and price (cents shown as yuan). A click reports tag 1.
 */
public class VipAdapter extends BaseRecAdapter<PayModel.DataBean> {

    public VipAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(inflate(R.layout.item_vip, parent));
        setClick(holder.itemView, holder, 1);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        PayModel.DataBean item = data.get(position);
        holder.title.setText(item.getTitle());
        // The price is divided by 100 as a float and printed with two decimals after the yuan
        // sign, e.g. 1990 gives "¥19.90". This String.format call uses the default locale.
        holder.price.setText("¥" + String.format("%.2f", item.getPrice() / 100f));
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title, price;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.vip_title);
            price = v.findViewById(R.id.vip_price);
        }
    }
}
