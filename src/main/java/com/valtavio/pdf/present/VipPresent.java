/*
 * Fetches data for VipFragment through two independent requests, banners and the pay list. Each is
 * bound to the fragment's lifecycle and passes its model, or null when the request fails, to
 * showBannerView or showDatas. The two results may arrive in either order.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BannerModel;
import com.valtavio.pdf.model.PayModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.fragment.VipFragment;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class VipPresent extends XPresent<VipFragment> {
    public void getBanners() {
        Api.getPdfService().getBanner()
                .compose(XApi.<BannerModel>getApiTransformer())
                .compose(XApi.<BannerModel>getScheduler())
                .compose(getV().<BannerModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BannerModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Null marks a failed banner request, as in PdfPresent.
                        getV().showBannerView(null);
                    }

                    @Override
                    public void onNext(BannerModel rm) {
                        getV().showBannerView(rm);
                    }
                });
    }

    public void getPayList() {
        Api.getPdfService().getPayList()
                .compose(XApi.<PayModel>getApiTransformer())
                .compose(XApi.<PayModel>getScheduler())
                .compose(getV().<PayModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<PayModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Null marks a failed request, so showDatas has to accept null as well as
                        // a model.
                        getV().showDatas(null);
                    }

                    @Override
                    public void onNext(PayModel rm) {
                        getV().showDatas(rm);
                    }
                });
    }

}
