/*
 * Declares the backend calls as Retrofit methods that return RxJava Flowables; Api.getPdfService
 * creates them against api_base_url. Most are POSTs whose body is a ReqBean class that Gson turns
 * into JSON; the three list reads are GETs without a body. Each Flowable emits the parsed answer
 * model, and its code field still has to be checked: a non-zero code arrives as a normal emission,
 * not as an error.
 */
package com.valtavio.pdf.net;

import com.valtavio.pdf.model.BannerModel;
import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.BindPhoneModel;
import com.valtavio.pdf.model.ConfigListModel;
import com.valtavio.pdf.model.OrderModel;
import com.valtavio.pdf.model.PayModel;
import com.valtavio.pdf.model.PdfTokenModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.TokenModel;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.model.WxResModel;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the app's backend; each path is named after its method.
 */
public interface PdfService {
    @POST("getSmsCode")
    Flowable<BaseModel> getSmsCode(@Body ReqBean.SmsCodeReqBean bean);

    @POST("checkSmsCode")
    Flowable<BaseModel> checkSmsCode(@Body ReqBean.SmsCodeCheckReqBean bean);

    /**
     * The BindPhoneModel answer holds the token that goes back in setBindPhonePwd's
     * BindPhonePwdReqBean.
     */
    @POST("bindPhone")
    Flowable<BindPhoneModel> bindPhone(@Body ReqBean.BindWxReqBean bean);

    @POST("setBindPhonePwd")
    Flowable<BaseModel> setBindPhonePwd(@Body ReqBean.BindPhonePwdReqBean bean);

    /**
     * An unregistered user comes back as a normal emission with code 10, not as an error.
     */
    @POST("getUserInfo")
    Flowable<UserModel> getUserInfo(@Body ReqBean.GetUserInfoReqBean bean);

    @POST("loginWx")
    Flowable<WxResModel> loginWx(@Body ReqBean.LoginWxReqBean bean);

    /**
     * Uses the same body class as bindPhone, so both send wx_code, phone, nick and img.
     */
    @POST("bindWx")
    Flowable<BaseModel> bindWx(@Body ReqBean.BindWxReqBean bean);

    @POST("changePwd")
    Flowable<BaseModel> changePwd(@Body ReqBean.ChangePwdReqBean bean);

    /**
     * useFree and useBD take the same body type; only the path differs.
     */
    @POST("useFree")
    Flowable<BaseModel> useFree(@Body ReqBean.UseFreeReqBean bean);

    @POST("useBD")
    Flowable<BaseModel> useBD(@Body ReqBean.UseFreeReqBean bean);

    @POST("delUser")
    Flowable<BaseModel> delUser(@Body ReqBean.DelUserReqBean bean);

    @POST("getPdfToken")
    Flowable<PdfTokenModel> getPdfToken(@Body ReqBean.PdfTokenReqBean bean);

    @POST("feedback")
    Flowable<BaseModel> feedback(@Body ReqBean.FeedBackReqBean bean);

    @POST("findPwd")
    Flowable<BaseModel> findPwd(@Body ReqBean.FindpwdReqBean bean);

    /**
     * Its data is just the session token as a string, unlike getUserInfo, which returns the whole
     * User.
     */
    @POST("login")
    Flowable<TokenModel> login(@Body ReqBean.LoginReqBean bean);

    /**
     * The answer's pay_type decides how pay_resp is used, and its order_id is what checkPayOrder
     * later takes.
     */
    @POST("createPayOrder")
    Flowable<OrderModel> createPayOrder(@Body ReqBean.PayOrderReqBean bean);

    @POST("checkPayOrder")
    Flowable<BaseModel> checkPayOrder(@Body ReqBean.CheckOrderReqBean bean);

    @POST("registerUser")
    Flowable<BaseModel> registerUser(@Body ReqBean.RegisterReqBean bean);

    @POST("checkToken")
    Flowable<BaseModel> checkToken(@Body ReqBean.CheckTokenReqBean bean);

    /**
     * These three GETs take no parameters at all.
     */
    @GET("getBanner")
    Flowable<BannerModel> getBanner();

    @GET("getPayList")
    Flowable<PayModel> getPayList();

    @GET("getConfigList")
    Flowable<ConfigListModel> getConfigList();
}
