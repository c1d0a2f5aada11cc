/*
 * A SurfaceView subclass that also implements SurfaceHolder.Callback; its constructors only pass
 * their arguments to SurfaceView and all three callbacks are empty, so it draws nothing of its
 * own.
 */
package com.valtavio.pdf.ui.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 动态天气的自定义View
 */
public class DynamicWeatherView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;

    public DynamicWeatherView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses the AttributeSet constructors when the view is declared in XML.
     */
    public DynamicWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}
