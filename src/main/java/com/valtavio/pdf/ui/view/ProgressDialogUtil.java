/*
 * Shows a full-screen loading dialog built from layout_loading_dialog with the given message and
 * an animated indicator, and returns it; it cannot be cancelled, so the caller must dismiss it.
 */
package com.valtavio.pdf.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavio.pdf.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProgressDialogUtil {

    public static Dialog showDialogForLoading(Context context, String msg) { //加载中的对话框
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null);
        TextView tipTextView = view.findViewById(R.id.id_tv_loading_dialog_text);
        final AVLoadingIndicatorView loadingView = view.findViewById(R.id.AVLoadingIndicatorView);
        tipTextView.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog_style);
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
        loadingView.smoothToShow();
        // Returning true consumes the back key before the dialog sees it; any other key returns
        // false and gets default handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return loadingDialog;
    }
}
