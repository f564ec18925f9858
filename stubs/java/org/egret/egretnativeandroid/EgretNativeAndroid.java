/*
 * Stand-in for the Egret native runtime (the HTML5 game engine), which is not rebuilt here: the
 * GL check and initialize succeed and the root view is one FrameLayout. It keeps the interfaces
 * that the app sets, by name, and what the app sends to each, so that the one acting as the game's
 * script can call an interface with callFromGame and read the answers with getSent.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Map<String, List<String>> sent = new HashMap<>();

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String gameUrl) {
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public synchronized void callExternalInterface(String name, String message) {
        getSent(name).add(message);
    }

    /** What the app has sent to the game's interface of that name, oldest first. */
    public synchronized List<String> getSent(String name) {
        return sent.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The game's script calls the app's interface of that name. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }
}
