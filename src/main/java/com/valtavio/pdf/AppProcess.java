package com.valtavio.pdf;

import android.content.Context;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valtavio.pdf.model.AppConfig;
import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.model.UserModel;
import com.zy.zms.common.utils.SpUtils;

import java.util.List;

/**
 * Process-wide state: login flag and user, remote config, OCR token flag and the network time
 * check.
 */
public class AppProcess {
    private static final String TAG = AppProcess.class.getSimpleName();
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String OCR_API_KEY = "YOUR_API_KEY";
    private static final String OCR_SECRET_KEY = "YOUR_SECRET_KEY";

    private final Context context;
    private AppConfig appConfig;
    private volatile boolean login;
    private volatile UserModel.User loginUser;
    /** Cached pdf list of the file chooser; nothing fills it yet, so the chooser scans. */
    private List<CLocalFile> pdfFiles;
    /** Set once the OCR access token has been fetched. */
    public volatile boolean hasGotToken = false;
    /** true means the phone's time matches the network time; stays true when the check can't run. */
    private volatile boolean netTimeErr = true;

    public AppProcess(Context context) {
        this.context = context;
        appConfig = new AppConfig();
        // Not part of the remote config list, so they are derived from the backend address.
        String base = context.getString(R.string.api_base_url);
        appConfig.user_agreement_addr = base + "agreement.html";
        appConfig.user_privacy_addr = base + "privacy.html";
    }

    /** SDK set-up, run once the user has agreed to the privacy terms. */
    public void init() {
        WXAPIFactory.createWXAPI(context, WX_APP_ID, true).registerApp(WX_APP_ID);
    }

    public void initAccessTokenWithAkSk() {
        OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                Log.e(TAG, "OCR access token failed");
            }
        }, context, OCR_API_KEY, OCR_SECRET_KEY);
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            this.appConfig = appConfig;
        }
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public UserModel.User getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(UserModel.User loginUser) {
        this.loginUser = loginUser;
    }

    /** Forgets the login: the user, the flag and the stored token and password. */
    public void logout() {
        login = false;
        loginUser = null;
        SpUtils.getInstance().putStringSP("token", "");
        SpUtils.getInstance().putStringSP("user_pwd", "");
    }

    public List<CLocalFile> getPdfFiles() {
        return pdfFiles;
    }

    public boolean isNetTimeErr() {
        return netTimeErr;
    }

    public void setNetTimeErr(boolean netTimeErr) {
        this.netTimeErr = netTimeErr;
    }
}
