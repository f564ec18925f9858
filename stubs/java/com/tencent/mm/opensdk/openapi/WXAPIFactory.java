/*
 * Stand-in for the WeChat OpenSDK. Sign-in and sharing go to the WeChat app, which isn't here:
 * WeChat counts as installed only where package com.tencent.mm is, and a request is answered as
 * WeChat answers, by starting the app's .wxapi.WXEntryActivity with the response in its extras,
 * here always "user cancelled". handleIntent reads a response back and calls onResp.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp = newResp(req.getType());
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                resp.transaction = req.transaction;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                context.startActivity(intent.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle bundle = intent.getExtras();
                if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
                    return false;
                }
                BaseResp resp = newResp(bundle.getInt("_wxapi_command_type"));
                resp.fromBundle(bundle);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static BaseResp newResp(int type) {
        return type == ConstantsAPI.COMMAND_SENDAUTH ? new SendAuth.Resp() : new SendMessageToWX.Resp();
    }
}
