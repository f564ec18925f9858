/*
 * Stand-in for AdTiming's init callback.
 */
package com.adtiming.mediationsdk;

import com.adtiming.mediationsdk.utils.error.AdTimingError;

public interface InitCallback {
    void onSuccess();

    void onError(AdTimingError error);
}
