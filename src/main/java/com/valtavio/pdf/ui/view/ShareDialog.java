/*
 * A bottom-anchored share sheet: onCreate inflates share_dialog, wires the cancel view and three
 * share rows to one click handler, and stretches the window to the display width. Each click
 * becomes a call on the ClickListener given to setClickListener, with the rows mapped to the
 * SHARE_* codes. No click dismisses the dialog, so closing it is left to that listener.
 */
package com.valtavio.pdf.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtavio.pdf.R;
import com.zy.zms.common.utils.DisplayUtils;

public class ShareDialog extends Dialog {

    private Context mContext;

    /**
     * Codes passed to ClickListener.doShare: share_1 gives 1, share_2 gives 2, share_3 gives 3.
     */
    public final static int SHARE_WECHAT_FRIEND = 1;
    public final static int SHARE_WECHAT_MOMENTS = 2;
    public final static int SHARE_SMS = 3;

    public ShareDialog(Context context) {
        super(context, R.style.ShareDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs init when the dialog is first created, as on its first show().
        init();
    }

    public void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
        this.setContentView(view);
        TextView mCancel = view.findViewById(R.id.cancel);
        LinearLayout mShareLayout1 = view.findViewById(R.id.share_1);
        LinearLayout mShareLayout2 = view.findViewById(R.id.share_2);
        LinearLayout mShareLayout3 = view.findViewById(R.id.share_3);

        mCancel.setOnClickListener(new ShareDialogClickListener());
        mShareLayout1.setOnClickListener(new ShareDialogClickListener());
        mShareLayout2.setOnClickListener(new ShareDialogClickListener());
        mShareLayout3.setOnClickListener(new ShareDialogClickListener());

        Window win = this.getWindow();
        win.setGravity(Gravity.BOTTOM);
        Display d = win.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);

        WindowManager.LayoutParams lp = win.getAttributes();

        // Width is the full display width in pixels; the decor padding of 12 dp on each side and
        // 13 dp below then insets the content from the screen edges.
        lp.width = p.x;
        win.getDecorView().setPadding(DisplayUtils.dp2px(12.0F), 0, DisplayUtils.dp2px(12.0F), DisplayUtils.dp2px(13.0F));
        win.setAttributes(lp);
    }

    private ClickListener clickListener;

    private class ShareDialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_1:
                    // Each branch checks for a listener, so clicks before setClickListener, or
                    // after it is set to null, do nothing.
                    if (clickListener != null) {
                        clickListener.doShare(SHARE_WECHAT_FRIEND);
                    }
                    break;
                case R.id.share_2:
                    if (clickListener != null) {
                        clickListener.doShare(SHARE_WECHAT_MOMENTS);
                    }
                    break;
                case R.id.share_3:
                    if (clickListener != null) {
                        clickListener.doShare(SHARE_SMS);
                    }
                    break;
                case R.id.cancel:
                    if (clickListener != null) {
                        clickListener.doCancel();
                    }
                    break;
            }
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void doCancel();

        void doShare(int type);
    }
}
