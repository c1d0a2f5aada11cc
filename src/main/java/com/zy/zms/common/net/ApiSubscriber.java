package com.zy.zms.common.net;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Subscriber for API calls: requests everything, hands errors to onFail as a NetError; subclasses
 * implement onNext.
 */
public abstract class ApiSubscriber<T> implements Subscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        onFail(t instanceof NetError ? (NetError) t : new NetError(t));
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onFail(NetError error);
}
