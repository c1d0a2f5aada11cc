/*
 * Gate checks run before a feature is used. Each reads the login flag, a time check and the
 * logged-in user's counters from ZApplication's process object and returns a State, showing a
 * toast and opening LoginActivity or VipActivity when a check fails. Checks run login, then time,
 * then quota, and the first failure decides the result; callers should go ahead only on OK.
 */
package com.valtavio.pdf.util;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.ui.LoginActivity;
import com.valtavio.pdf.ui.VipActivity;

public class EnvCheckUtil {

    /**
     * Returns the login flag as is and, when it is false, also opens LoginActivity.
     */
    public static boolean checkLogin(Context context) {
        boolean isLogin = ZApplication.getInstance().getProcess().isLogin();

        if (!isLogin) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
        return isLogin;
    }

    /**
     * 检查使用状态
     *
     * @param context
     * @return
     */
    public static State checkCanUseBD(Context context) {
        //判断是否登录
        boolean isLogin = ZApplication.getInstance().getProcess().isLogin();
        if (!isLogin) {
            int freeCount = ZApplication.getInstance().getProcess().getAppConfig().free_count;
            Toast.makeText(context, "请登录后使用", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, LoginActivity.class));
            return State.NOT_LOGIN;
        } else {
            //网络时间对比
            boolean isNetTime = ZApplication.getInstance().getProcess().isNetTimeErr();
            // A false result from isNetTimeErr is the case refused here as a bad device clock.
            if (!isNetTime) {
                Toast.makeText(context, "您手机的时间不正常,请核对时间", Toast.LENGTH_SHORT).show();
                return State.NET_TIME_ERR;
            } else {
                //VIP判断
                long endTime = ZApplication.getInstance().getProcess().getLoginUser().getEnd_time();
                // end_time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds; only when it lies more than one second in the past do the bd
                // counters decide, e.g. bd_count 5 and used_bd_count 5 leave 0, giving NOT_VIP and
                // the VIP screen, while used 3 leaves 2 and gives OK.
                if ((System.currentTimeMillis() - endTime) > 1000) {
                    UserModel.User user = ZApplication.getInstance().getProcess().getLoginUser();
                    if ((user.getBd_count() - user.getUsed_bd_count()) > 0) {
                        return State.OK;
                    } else {
                        Toast.makeText(context, "使用已达上限，请充值后继续使用", Toast.LENGTH_SHORT).show();
                        gotoVipFragment(context);
                        return State.NOT_VIP;
                    }
                } else {
                    return State.OK;
                }
            }
        }
    }

    /**
     * 检查使用状态
     *
     * @param context
     * @param needVip
     * @return
     */
    public static State checkCanUse(Context context, boolean needVip) {
        //判断是否登录
        boolean isLogin = ZApplication.getInstance().getProcess().isLogin();
        UserModel.User user = ZApplication.getInstance().getProcess().getLoginUser();
        // A null user is treated as logged out, so the user calls below never see null.
        if (!isLogin || user == null) {
            int freeCount = ZApplication.getInstance().getProcess().getAppConfig().free_count;
            Toast.makeText(context, "请登录后使用", Toast.LENGTH_SHORT).show();
            context.startActivity(new Intent(context, LoginActivity.class));
            return State.NOT_LOGIN;
        } else {
            //网络时间对比
            boolean isNetTime = ZApplication.getInstance().getProcess().isNetTimeErr();
            if (!isNetTime) {
                Toast.makeText(context, "您手机的时间不正常,请核对时间", Toast.LENGTH_SHORT).show();
                return State.NET_TIME_ERR;
            }
            // With needVip false the quota check is skipped and any logged-in user passing the
            // time check gets OK; with true it matches checkCanUseBD but counts pdf_count against
            // used_pdf_count.
            if (needVip) {
                //VIP判断
                long endTime = user.getEnd_time();
                if ((System.currentTimeMillis() - endTime) > 1000) {
                    if ((user.getPdf_count() - user.getUsed_pdf_count()) > 0) {
                        return State.OK;
                    } else {
                        Toast.makeText(context, "使用已达上限，请充值后继续使用", Toast.LENGTH_SHORT).show();
                        gotoVipFragment(context);
                        return State.NOT_VIP;
                    }
                }
            }
            return State.OK;
        }
    }

    public enum State {
        NOT_LOGIN, NET_TIME_ERR, FREE_ERR, NOT_VIP, OK;
    }

    private static void gotoVipFragment(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        context.startActivity(intent);
    }
}
