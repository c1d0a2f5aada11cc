package com.valtavio.pdf.wxapi;

import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.valtavio.pdf.event.PayEvent;
import com.zy.zms.common.event.BusProvider;

/**
 * Receives WeChat's pay result and posts it as a PayEvent (errCode 0 = paid); a failure WeChat gives
 * no text for (a cancel) is told as "支付失败".
 */
public class WXPayEntryActivity extends WXBaseEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            BusProvider.getBus().post(new PayEvent(resp.errCode, TextUtils.isEmpty(resp.errStr) ? "支付失败" : resp.errStr));
        }
        finish();
    }
}
