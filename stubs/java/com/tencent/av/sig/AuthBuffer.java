/*
 * Stand-in for Tencent GME's AuthBuffer: signs the app id, room and user with the key
 * (HMAC-SHA256); the GME stand-in takes any buffer.
 */
package com.tencent.av.sig;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
    private static final AuthBuffer instance = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return instance;
    }

    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return mac.doFinal((appId + "|" + roomId + "|" + openId).getBytes("UTF-8"));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
