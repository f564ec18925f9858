/*
 * Registers the JPush common service subclass the push SDK binds to.
 */
package com.privirio.bigcard.jiguangUtils;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
