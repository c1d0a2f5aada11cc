/*
 * Stand-in for blankj RxBus (not served by a registry): an event bus on an RxJava 2 PublishSubject.
 * A callback gets every posted event of its type argument (or a subtype) on the Android main thread.
 */
package com.blankj.rxbus;

import android.util.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public final class RxBus {

    private static final String TAG = "RxBus";
    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, List<Disposable>> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public <T> void subscribe(Object subscriber, final Callback<T> callback) {
        Class<T> type = eventType(callback);
        Disposable disposable = bus.ofType(type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onEvent, e -> Log.e(TAG, "event callback failed", e));
        synchronized (subscriptions) {
            List<Disposable> list = subscriptions.get(subscriber);
            if (list == null) {
                list = new ArrayList<>();
                subscriptions.put(subscriber, list);
            }
            list.add(disposable);
        }
    }

    public void unregister(Object subscriber) {
        List<Disposable> list;
        synchronized (subscriptions) {
            list = subscriptions.remove(subscriber);
        }
        if (list != null) {
            for (Disposable d : list) {
                d.dispose();
            }
        }
    }

    /**
     * Events go out only untagged and never as sticky, while the library's RxBus also offers
     * tagged and sticky posting; because the subject is a PublishSubject, a callback subscribed
     * after a post never sees that event.
     */
    public void post(Object event) {
        bus.onNext(event);
    }

    /** The event class: the type argument of the callback's generic superclass RxBus.Callback<T>. */
    @SuppressWarnings("unchecked")
    private static <T> Class<T> eventType(Callback<T> callback) {
        Type type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        return (Class<T>) type;
    }

    public abstract static class Callback<T> {

        public abstract void onEvent(T t);
    }
}
