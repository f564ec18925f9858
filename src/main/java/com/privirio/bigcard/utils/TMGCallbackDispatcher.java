/*
 * Hands each GME event to the listeners added for its type: getItmgDelegate() is the one delegate
 * given to ITMGContext.SetTMGDelegate.
 */
package com.privirio.bigcard.utils;

import android.content.Intent;

import com.tencent.TMG.ITMGContext;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class TMGCallbackDispatcher {
    private static TMGCallbackDispatcher instance;
    /**
     * Maps each event type to the delegates added for it, in the order added; a type gets its list
     * on its first AddDelegate, and the event of a type with no list is dropped.
     */
    private final Map<ITMGContext.ITMG_MAIN_EVENT_TYPE, List<TMGDispatcherBase>> delegates =
            new EnumMap<>(ITMGContext.ITMG_MAIN_EVENT_TYPE.class);

    private final ITMGContext.ITMGDelegate itmgDelegate = new ITMGContext.ITMGDelegate() {
        @Override
        public void OnEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
            List<TMGDispatcherBase> list = delegates.get(type);
            if (list != null) {
                // Iterating over a copy lets a delegate add another delegate for the same type
                // inside OnEvent without a ConcurrentModificationException; one added that way
                // first hears the next event.
                for (TMGDispatcherBase delegate : new ArrayList<>(list)) {
                    delegate.OnEvent(type, data);
                }
            }
        }
    };

    public static synchronized TMGCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new TMGCallbackDispatcher();
        }
        return instance;
    }

    /**
     * The same object on every call, so one SetTMGDelegate call routes every event type through
     * the map.
     */
    public ITMGContext.ITMGDelegate getItmgDelegate() {
        return itmgDelegate;
    }

    public void AddDelegate(ITMGContext.ITMG_MAIN_EVENT_TYPE type, TMGDispatcherBase delegate) {
        List<TMGDispatcherBase> list = delegates.get(type);
        if (list == null) {
            list = new ArrayList<>();
            delegates.put(type, list);
        }
        // Nothing checks for duplicates: a delegate added twice for a type hears each of its
        // events twice.
        list.add(delegate);
    }
}
