package com.zy.zms.common.mvp;

/**
 * Base presenter. The view is attached by the screen that creates the presenter and detached when
 * that screen is destroyed, so getV() may return null.
 */
public class XPresent<V> {
    private V v;

    public XPresent() {
    }

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    public V getV() {
        return v;
    }
}
