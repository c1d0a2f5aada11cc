/*
 * The three-argument constructor builds both children in code, and the other two constructors
 * reach it with null attributes and style 0. The title is read from navTitle and can be replaced
 * with setTitle. The caller wires the arrow's click through setBackOnClickListener.
 */
package com.zy.zms.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zy.zms.common.R;

/**
 * Title bar: a back arrow on the left and a centred title (XML attribute navTitle or setTitle).
 */
public class ZNavBar extends RelativeLayout {
    private final ImageView backView;
    private final TextView titleView;

    public ZNavBar(Context context) {
        this(context, null);
    }

    public ZNavBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZNavBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background given in XML is kept; only a bar without one turns white.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        // 12dp padding inside the 48dp-wide arrow leaves a 24dp area for the icon.
        int pad = dp(12);
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.zms_ic_back);
        backView.setPadding(pad, pad, pad, pad);
        LayoutParams backLp = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_START);
        backLp.addRule(CENTER_VERTICAL);
        addView(backView, backLp);

        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        // Equal 56dp padding on both sides keeps the text clear of the 48dp arrow while it stays
        // centred on the bar.
        titleView.setPadding(dp(56), 0, dp(56), 0);
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(titleView, titleLp);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZNavBar);
        // An unset attribute gives null, shown as an empty title.
        titleView.setText(a.getString(R.styleable.ZNavBar_navTitle));
        // Recycling hands the TypedArray back for reuse and must come after every read from it.
        a.recycle();
        // The arrow sits above the title so it receives the taps.
        backView.bringToFront();
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Rounds to the nearest pixel: 48dp at density 1.33 is 63.84, and adding 0.5 before truncating
     * gives 64.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
