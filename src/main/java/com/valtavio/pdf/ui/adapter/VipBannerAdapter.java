package com.valtavio.pdf.ui.adapter;

import com.valtavio.pdf.model.BannerModel;

import java.util.List;

/**
 * The VIP page's banner: the same image pages as the home banner.
 */
public class VipBannerAdapter extends PdfBannerAdapter {

    public VipBannerAdapter(List<BannerModel.DataBean> datas) {
        super(datas);
    }
}
