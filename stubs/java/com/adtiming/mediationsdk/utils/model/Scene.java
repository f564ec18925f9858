/*
 * Stand-in for AdTiming's ad placement scene.
 */
package com.adtiming.mediationsdk.utils.model;

public class Scene {
    @Override
    public String toString() {
        return "default";
    }
}
