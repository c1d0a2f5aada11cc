package com.valtavio.pdf.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtavio.pdf.event.WXLoginEvent;
import com.zy.zms.common.event.BusProvider;

/**
 * Receives WeChat's answers to login (SendAuth) and share requests. A login answer is posted as a
 * WXLoginEvent whose code is empty when the user refused or the request failed.
 */
public class WXEntryActivity extends WXBaseEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK && authResp.code != null ? authResp.code : "";
            BusProvider.getBus().post(new WXLoginEvent(code, authResp.state));
        }
        finish();
    }
}
