/*
 * The app's one event bus: the activities, billing, voice messages and the WeChat callback post
 * and subscribe through it.
 */
package com.privirio.bigcard;

import com.squareup.otto.Bus;

public class AppBus {
    private static Bus bus;

    public static synchronized Bus getInstance() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }
}
