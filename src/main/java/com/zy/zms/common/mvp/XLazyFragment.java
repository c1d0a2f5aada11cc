package com.zy.zms.common.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Fragment for pager pages: onStartLazy runs when the page becomes visible (resumed and, for
 * pagers using visible hints, marked visible) after initData, onStopLazy when it stops being
 * visible. onResumeLazy follows every start or resume while visible.
 */
public abstract class XLazyFragment<P> extends XFragment<P> {
    private boolean viewReady;
    private boolean lazyStarted;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewReady = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewReady && getUserVisibleHint()) {
            startLazy();
            onResumeLazy();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewReady) {
            return;
        }
        if (isVisibleToUser && isResumed()) {
            startLazy();
            onResumeLazy();
        } else if (!isVisibleToUser) {
            stopLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLazy();
    }

    @Override
    public void onDestroyView() {
        stopLazy();
        viewReady = false;
        super.onDestroyView();
    }

    private void startLazy() {
        if (!lazyStarted) {
            lazyStarted = true;
            onStartLazy();
        }
    }

    private void stopLazy() {
        if (lazyStarted) {
            lazyStarted = false;
            onStopLazy();
        }
    }

    protected void onStartLazy() {
    }

    protected void onResumeLazy() {
    }

    protected void onStopLazy() {
    }
}
