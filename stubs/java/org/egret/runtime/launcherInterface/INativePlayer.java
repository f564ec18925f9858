/*
 * Stand-in for the Egret runtime's player interface: the callback type of an external interface.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
