/*
 * Loads banner data for PdfFragment with one request and hands the model, or null on failure, to
 * showBannerView; VipPresent makes the same call with the same handling.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BannerModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.fragment.PdfFragment;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class PdfPresent extends XPresent<PdfFragment> {
    public void getBanners() {
        Api.getPdfService().getBanner()
                .compose(XApi.<BannerModel>getApiTransformer())
                .compose(XApi.<BannerModel>getScheduler())
                .compose(getV().<BannerModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BannerModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Null tells the view the request failed.
                        getV().showBannerView(null);
                    }

                    @Override
                    public void onNext(BannerModel rm) {
                        getV().showBannerView(rm);
                    }
                });
    }
}
