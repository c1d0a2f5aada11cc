/*
 * A finger-drawing surface: touch events grow one shared Path, and a thread started from
 * surfaceCreated repaints the surface white and strokes that path in a loop until surfaceDestroyed
 * clears drawFlag and joins it. The UI thread and the drawing thread both lock on this view around
 * the Path. initView, called by every constructor, sets up a 9-pixel black anti-aliased stroke.
 */
package com.valtavio.pdf.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MyPaint2 extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private Paint mPaint;
    private Path mPath;
    /**
     * Volatile so the drawing loop sees the false written by surfaceDestroyed on the UI thread.
     */
    private volatile boolean drawFlag;
    private Thread mThread;
    private SurfaceHolder mHolder;
    private Canvas mCanvas;

    public MyPaint2(Context context) {
        super(context);
        initView();
    }

    public MyPaint2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyPaint2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mHolder = this.getHolder();
        mHolder.addCallback(this);
        // A Thread can be started only once: surfaceCreated starts this one, or a new one when the
        // surface comes again.
        mThread = new Thread(this);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(9);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_DOWN starts a new subpath at the touch point, and each ACTION_MOVE joins it with
        // a straight segment; other actions leave the path as it is, so lifting the finger keeps
        // the stroke.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                synchronized (this) {
                    mPath.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                synchronized (this) {
                    mPath.lineTo(x, y);// 仅仅添加一条直线
                }
                break;
        }
        // Returning true claims the gesture, so the moves after a down event keep coming here.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawFlag = true;
        if (mThread.getState() != Thread.State.NEW) {
            mThread = new Thread(this);
        }
        mThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The render thread must stop touching the surface before this returns.
        drawFlag = false;
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        while (drawFlag) {
            draw();
        }

        long end = System.currentTimeMillis();
        // Runs once after the loop ends: if the thread lived under 100 ms in all, it sleeps the
        // rest, e.g. 30 ms of drawing gives a 70 ms sleep.
        if ((end - start) < 100) {
            try {
                Thread.sleep(100 - (end - start));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void draw() {
        try {
            // If lockCanvas gives null, drawColor throws, the catch logs it and finally skips the
            // unlock.
            mCanvas = mHolder.lockCanvas();
            mCanvas.drawColor(Color.WHITE);
            synchronized (this) {
                mCanvas.drawPath(mPath, mPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != mCanvas) {
                mHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }

    /**
     * Reruns initView, which swaps in a new empty Path, so the next frame is blank white.
     */
    public void clean() {
        initView();
    }
}
