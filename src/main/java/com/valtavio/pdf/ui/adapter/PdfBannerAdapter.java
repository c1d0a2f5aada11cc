/*
 * Feeds the banner library its image pages. The list goes to the BannerImageAdapter superclass,
 * and each bind has Glide load the item's img_url into the holder's image view.
 */
package com.valtavio.pdf.ui.adapter;

import com.bumptech.glide.Glide;
import com.valtavio.pdf.model.BannerModel;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages showing each item's image; the data normally arrives later via Banner.setDatas.
 */
public class PdfBannerAdapter extends BannerImageAdapter<BannerModel.DataBean> {

    public PdfBannerAdapter(List<BannerModel.DataBean> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerModel.DataBean data, int position, int size) {
        // Glide.with(itemView) ties the load to the lifecycle of the screen holding this view.
        Glide.with(holder.itemView).load(data.getImg_url()).into(holder.imageView);
    }
}
