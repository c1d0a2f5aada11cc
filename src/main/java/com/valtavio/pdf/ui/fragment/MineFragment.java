/*
 * Drives the account tab: it shows login state, VIP expiry or remaining free uses, and sends taps
 * on its rows to the help, feedback, about, support, privacy, settings, VIP and login screens or
 * to a share dialog. initData wires the nine clickable rows to the single onClick switch and, when
 * logged in, asks the BindWxPresent presenter for the user. onStartLazy then paints either the
 * logged-in or the logged-out layout. Binding WeChat takes several steps: bindWx sends an auth
 * request, a WXLoginEvent arrives on the bus, the presenter binds, and showBindResult reloads the
 * user so showGetUserInfoResult can store it and repaint through refreshUserView. User state is
 * read from and written back to the shared process object on ZApplication.
 */
package com.valtavio.pdf.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.rxbus.RxBus;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.event.WXLoginEvent;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.present.BindWxPresent;
import com.valtavio.pdf.present.CommonPresent;
import com.valtavio.pdf.ui.AboutActivity;
import com.valtavio.pdf.ui.FeedBackActivity;
import com.valtavio.pdf.ui.LoginActivity;
import com.valtavio.pdf.ui.SettingActivity;
import com.valtavio.pdf.ui.VipActivity;
import com.valtavio.pdf.ui.WebViewActivity;
import com.valtavio.pdf.ui.view.ShareDialog;
import com.valtavio.pdf.wxapi.WXShareManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.zms.common.event.BusProvider;
import com.zy.zms.common.imageloader.ILFactory;
import com.zy.zms.common.kit.Kits;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.tinyimageloader.BitmapUtils;
import com.zy.zms.common.utils.SpUtils;

/**
 * Views are injected by MineFragment_ViewBinding, which assigns these fields directly, so they
 * must stay non-private and non-final.
 */
public class MineFragment extends XLazyFragment<BindWxPresent> implements View.OnClickListener {


    @BindView(R.id.mine_syjc)
    RelativeLayout mine_syjc;

    @BindView(R.id.mine_yjfk)
    RelativeLayout mine_yjfk;

    @BindView(R.id.mine_gywm)
    RelativeLayout mine_gywm;

    @BindView(R.id.mine_llkf)
    RelativeLayout mine_llkf;

    @BindView(R.id.mine_yszc)
    RelativeLayout mine_yszc;

    @BindView(R.id.mine_setting)
    RelativeLayout mine_setting;

    @BindView(R.id.mine_fx)
    RelativeLayout mine_fx;

    @BindView(R.id.open_vip_banner)
    RelativeLayout open_vip_banner;

    @BindView(R.id.login_layout)
    LinearLayout login_layout;

    @BindView(R.id.use_count)
    TextView use_count;

    @BindView(R.id.login_status)
    TextView login_status;

    @BindView(R.id.vip_info)
    TextView vip_info;

    @BindView(R.id.vip_status)
    TextView vip_status;

    @BindView(R.id.user_icon)
    ImageView user_icon;

    /**
     * A new dialog is built on every share tap by openShare; it is kept in a field so the
     * anonymous listener can dismiss it.
     */
    ShareDialog shareDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the nine menu rows are wired here; use_count gets this listener separately in
        // refreshUserView, and only when it shows the bind prompt.
        mine_syjc.setOnClickListener(this);
        mine_yjfk.setOnClickListener(this);
        mine_gywm.setOnClickListener(this);
        mine_llkf.setOnClickListener(this);
        mine_yszc.setOnClickListener(this);
        mine_fx.setOnClickListener(this);
        open_vip_banner.setOnClickListener(this);
        mine_setting.setOnClickListener(this);
        login_layout.setOnClickListener(this);

        // Skipped when logged out or when no user object is stored, because the phone and token
        // passed to the presenter come from that user.
        if (ZApplication.getInstance().getProcess().isLogin()) {
            UserModel.User loginUser = ZApplication.getInstance().getProcess().getLoginUser();
            if (loginUser != null) {
                getP().getUserInfo(loginUser.getPhone(), "", loginUser.getToken());
            }
        }

    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStartLazy() {
        super.onStartLazy();
        // Runs on each lazy start, so a login or logout made on another screen shows when the user
        // returns to this tab.
        if (ZApplication.getInstance().getProcess().isLogin()) {
            use_count.setText("");
            mine_yjfk.setVisibility(View.VISIBLE);
            mine_setting.setVisibility(View.VISIBLE);
            vip_status.setVisibility(View.VISIBLE);
            //获取最新用户数据
            new CommonPresent().refreshUserInfo();
            refreshUserView();
        } else {
            // Logged-out branch undoes what the logged-in paint may have changed: it hides
            // feedback, settings and VIP status, disables the VIP banner, and restores the
            // launcher icon and grey hint colour.
            login_layout.setVisibility(View.VISIBLE);
            mine_yjfk.setVisibility(View.GONE);
            int count = ZApplication.getInstance().getProcess().getAppConfig().free_count;
            use_count.setText("请登录后体验");
            login_status.setText("登录/注册");
            mine_setting.setVisibility(View.GONE);
            vip_info.setText("开通VIP可享更多特权服务");
            vip_status.setVisibility(View.GONE);
            open_vip_banner.setEnabled(false);
            use_count.setTextColor(getResources().getColor(R.color.text_h2_color));
            user_icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
        }
    }

    /**
     * Paints the header from the stored user. The saved user_name from SpUtils goes into
     * login_status first and is replaced by the WeChat nickname when one is bound; with no stored
     * user, only that name is shown.
     */
    private void refreshUserView() {
        String userName = SpUtils.getInstance().getStringSP("user_name", "");
        login_status.setText(userName);
        UserModel.User loginUser = ZApplication.getInstance().getProcess().getLoginUser();
        if (loginUser != null) {
            // A non-empty WeChat nickname marks a bound account: the nickname becomes the title,
            // the user name moves to the subtitle and the avatar loads from the WeChat image URL.
            // Otherwise the subtitle becomes a coloured bind prompt, and onClick later compares
            // against its exact text.
            if (!loginUser.getWx_user_nick().isEmpty()) {
                login_status.setText(loginUser.getWx_user_nick());
                use_count.setText(userName);
                use_count.setTextColor(getResources().getColor(R.color.text_h2_color));
                ILFactory.getLoader().loadNet(user_icon, loginUser.getWx_user_img(), null);
            } else {
                user_icon.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
                use_count.setText("绑定微信");
                use_count.setTextColor(getResources().getColor(R.color.vp_common_color));
                // This is the only place use_count becomes clickable; onClick acts on it only when
                // logged in and the label still reads the bind prompt.
                use_count.setOnClickListener(this::onClick);
            }
            // end_time is compared with System.currentTimeMillis, so it is in epoch milliseconds.
            // Any value later than now counts as active VIP, and its date is shown as the expiry.
            long endtime = loginUser.getEnd_time();
            if (endtime > System.currentTimeMillis()) {
                String ymd = Kits.Date.getYmd(endtime);
                vip_info.setText("您已开通VIP");
                vip_status.setText(ymd + "到期");
                vip_status.setVisibility(View.VISIBLE);
                open_vip_banner.setEnabled(false);
            } else {
                // Remaining free uses are the config allowance minus the user's used count. With
                // an allowance of 5 and 3 used, remind is 2 and that count is shown; with 5 or
                // more used, remind is 0 or negative and the top-up message appears instead.
                int remind = ZApplication.getInstance().getProcess().getAppConfig().
                        free_count - loginUser.getFree_count();
                if (remind <= 0) {
                    vip_info.setText("普通用户,已用完免费体验次数,请充值");
                } else {
                    vip_info.setText("普通用户,免费使用工具界面功能" + remind + "次");
                }

                vip_status.setVisibility(View.GONE);
                // The banner that opens VipActivity is enabled only for non-VIP logged-in users;
                // active VIPs and logged-out users get it disabled.
                open_vip_banner.setEnabled(true);
            }
        }

    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();
    }


    @Override
    public BindWxPresent newP() {
        return new BindWxPresent();
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_vip_banner:
                gotoVipFragment();
                break;
            case R.id.mine_yszc:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",ZApplication.getInstance().getProcess().getAppConfig().user_privacy_addr);
                startActivity(intent);
                break;
            case R.id.mine_gywm:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.mine_llkf:
                Intent kfIntent = new Intent(getActivity(), WebViewActivity.class);
                kfIntent.putExtra("url",ZApplication.getInstance().getProcess().getAppConfig().kefu_addr);
                kfIntent.putExtra("title","客服");
                startActivity(kfIntent);
                break;
            case R.id.mine_yjfk:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.mine_fx:
                openShare();
                break;
            case R.id.mine_syjc:
                Intent helpIntent = new Intent(getActivity(), WebViewActivity.class);
                helpIntent.putExtra("title","教程");
                helpIntent.putExtra("url",ZApplication.getInstance().getProcess().getAppConfig().help_addr);
                startActivity(helpIntent);
                break;
            case R.id.mine_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case R.id.login_layout:
                // Tapping the header opens login only when logged out; when logged in it does
                // nothing.
                if (!ZApplication.getInstance().getProcess().isLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.use_count:
                if (ZApplication.getInstance().getProcess().isLogin()) {
                    // Compares against the literal label set in refreshUserView, so the two
                    // strings must change together or the bind tap stops working.
                    if (use_count.getText().equals("绑定微信")) {
                        bindWx();
                    }

                }
                break;
        }
    }

    /**
     * The WeChat API and the bus subscription are created once, on the first bind tap, so repeated
     * taps add no duplicate listeners; each tap then sends an auth request if the WeChat app is
     * installed.
     */
    private void bindWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", true);
            BusProvider.getBus().subscribe(this, new RxBus.Callback<WXLoginEvent>() {
                @Override
                public void onEvent(WXLoginEvent wxLoginEvent) {
                    // Only events that carry a code and the same wechat_bind state set on the
                    // request below are handled; events with any other state are ignored.
                    if (!wxLoginEvent.wx_code.isEmpty() && wxLoginEvent.state.equals("wechat_bind")) {
                        String code = wxLoginEvent.wx_code;
                        getP().bindWx(code, ZApplication.getInstance().getProcess()
                                .getLoginUser().getPhone(),
                                ZApplication.getInstance().getProcess()
                                        .getLoginUser().getToken());
                    }
                }
            });
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(getActivity(), "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {

            // WeChat returns the state value with the auth result, and the subscriber above uses
            // it to recognise this bind flow; scope snsapi_userinfo asks for profile access.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_bind";
            api.sendReq(req);
        }
    }


    /**
     * Null until the first bindWx call; a non-null value also means the bus subscription already
     * exists.
     */
    private IWXAPI api;

    public void showBindResult(boolean result, String msg, String token) {
        // After a successful bind, reloads the user with the token passed in, so the new WeChat
        // nickname and avatar can be painted.
        if (result) {
            getP().getUserInfo(ZApplication.getInstance().getProcess()
                    .getLoginUser().getPhone(),"",token);

        } else {
            showToast("绑定失败");
        }
    }


    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

    }

    public void showGetUserInfoResult(boolean result, String msg, UserModel userModel) {
        if (result) {
            // On success msg is the token (see BindWxPresent.getUserInfo); the fetched user has none.
            userModel.getData().setToken(msg);
            // On success, marks the process as logged in, stores the fetched user and repaints the
            // header; on failure, shows the message in a toast.
            ZApplication.getInstance().getProcess().setLogin(true);
            ZApplication.getInstance().getProcess().setLoginUser(userModel.getData());
            refreshUserView();
        } else {
            showToast("绑定失败: " + msg);
        }
    }

    private void gotoVipFragment() {
        startActivity(new Intent(getActivity(), VipActivity.class));
    }

    private void openShare() {

        // Each choice made in the dialog is followed by dismiss in doShare, and cancel dismisses
        // it too.
        shareDialog = new ShareDialog(getContext());
        shareDialog.setClickListener(new ShareDialog.ClickListener() {
            @Override
            public void doCancel() {
                shareDialog.dismiss();
            }

            @Override
            public void doShare(int type) {
                // Shares to a WeChat chat, to the WeChat timeline or by SMS. Any other type
                // just closes the dialog.
                switch (type) {
                    case ShareDialog.SHARE_WECHAT_FRIEND:
                        shareToWX(false);
                        break;
                    case ShareDialog.SHARE_WECHAT_MOMENTS:
                        shareToWX(true);
                        break;
                    case ShareDialog.SHARE_SMS:
                        // The SMS text is the app name followed by the share address from the app
                        // config; sendSMS only opens a prefilled message and does not send it.
                        String url = ZApplication.getInstance().getProcess().getAppConfig().share_addr;
                        sendSMS("PDF扫描识别王。" + url);
                        break;

                }
                shareDialog.dismiss();
            }
        });
        shareDialog.show();
    }

    private void shareToWX(boolean toTimeline) {
        WXShareManager mgr = WXShareManager.getInstance(getContext());
        String url = ZApplication.getInstance().getProcess().getAppConfig().share_addr;

        // toTimeline picks the WeChat timeline or a single chat. The launcher icon is converted to
        // a bitmap for the thumbnail, and app_name is the title.
        mgr.shareUrlToWX(toTimeline, url, BitmapUtils.drawableToBitmap(getContext().getResources().getDrawable(R.mipmap.ic_launcher)),
                getString(R.string.app_name), "PDF扫描识别王！注册后免费使用，赶快尝试吧！");
    }

    public void sendSMS(String smsBody) {
        // smsto: with no number lets the user choose the recipient; sms_body is the extra that
        // messaging apps read as the prefilled text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }
}
