/*
 * Base fragment that runs views and presenter in lifecycle order. onAttach caches the host
 * activity, and onCreateView inflates getLayoutId(). onViewCreated makes the presenter only when
 * none exists, so it survives a view being destroyed and rebuilt. onDestroy detaches and drops the
 * presenter. newP may return a non-XPresent, which is then held but never attached or detached.
 */
package com.zy.zms.common.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.trello.rxlifecycle3.components.support.RxFragment;

/**
 * Base fragment: inflates getLayoutId(), binds the views, creates and attaches the presenter, then
 * calls initData once the view exists.
 */
public abstract class XFragment<P> extends RxFragment {
    protected Activity context;
    private P p;
    private RxPermissions rxPermissions;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        // context is the host activity from attach on, and may be null before onAttach.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super emits the view-created event first, so requests bound in initData end with the view.
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before initData runs, so subclasses can use their bound fields there.
        ButterKnife.bind(this, view);
        // The null check keeps one presenter, and its state, across view recreation until
        // onDestroy.
        if (p == null) {
            p = newP();
            if (p instanceof XPresent) {
                ((XPresent) p).attachV(this);
            }
        }
        initData(savedInstanceState);
    }

    public P getP() {
        return p;
    }

    public RxPermissions getRxPermissions() {
        // Built on first request and then reused for the life of the fragment.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before super.onDestroy, so it stops referring to this fragment
        // before teardown finishes.
        if (p instanceof XPresent) {
            ((XPresent<?>) p).detachV();
        }
        p = null;
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract P newP();

    public abstract void initData(Bundle savedInstanceState);
}
