/*
 * Stand-in for AdTiming's error.
 */
package com.adtiming.mediationsdk.utils.error;

public class AdTimingError {
    private final String message;

    public AdTimingError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
