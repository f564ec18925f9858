/*
 * Values shared by the launch screen and the game's host for the whole run: the device and push
 * ids, the pending order, the links and servers that the version check hands on, and the two
 * server addresses, settings that a run may point elsewhere.
 */
package com.privirio.bigcard;

public class Constants {
    public static String IMEI = "";
    public static String jPushMark = "";
    public static String orderId = "";
    public static String downUrl = "";
    public static String dotUrl = "";
    public static String urlString = "";
    public static String releaseHttp = "https://zs-gm.cardgame.example/";
    public static String releaseSocket = "wss://zs-game.cardgame.example/websocket";
    public static String shState = "0";
    public static String preloadPath = "";
    public static boolean isHotFail = false;
    // Google Play build: billing, store links and the game package as an OBB
    public static boolean isGooglePlay = true;

    // 版本服務器, 其下是 lobby/version
    public static String versionUrl = "https://version-zs.cardgame.example/";
    // 遊戲包(OBB)的下載地址
    public static String obbUrl = "http://192.168.1.216:82/down_zip/game.obb";
}
