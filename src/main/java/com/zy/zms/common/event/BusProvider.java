package com.zy.zms.common.event;

import com.blankj.rxbus.RxBus;

/**
 * The app's event bus.
 */
public class BusProvider {

    public static RxBus getBus() {
        return RxBus.getDefault();
    }
}
