/*
 * Receives WeChat SDK callbacks: each delivered intent goes to handleIntent, which calls onResp
 * with the result. onResp sorts results first by error code and then by request type, stores the
 * login code and posts events on AppBus, then always finishes the activity.
 */
package com.privirio.bigcard.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.privirio.bigcard.AppBus;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI api;
    /**
     * Static, so the time of the last handled response outlives each activity instance; it starts
     * at 0, so the first response is always handled.
     */
    private static long exitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before the SDK processes it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("wqffff", "" + resp.errCode);
        // Responses within 5000 ms of the last handled one are skipped: one handled at t=10000
        // blocks another at t=13000 but not one at t=15001.
        if ((System.currentTimeMillis() - exitTime) > 5000){
            exitTime = System.currentTimeMillis();
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    handleWxFailOp(resp);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    handleWxSuccessOp(resp);
                    break;

                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_BAN:
                    handleWxFailOp(resp);
                    break;

                default:
                    break;
            }
        }
        // Runs on every path, skipped responses included.
        finish();
    }

    private void handleWxSuccessOp(BaseResp resp) {
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                loginSuccess(resp);
                break;
            }
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: {
                AppBus.getInstance().post("shareSucess");
                break;
            }
            default:
                break;
        }
    }

    private void handleWxFailOp(BaseResp resp) {
        // Only login failures post an event; failed shares post nothing.
        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH: {
                loginFail();
                break;
            }
            default:
                break;
        }
    }

    private void loginSuccess(BaseResp resp) {
        // The cast holds because only COMMAND_SENDAUTH responses reach here; the code goes into
        // the file and key both named wxcode, which SpUtils.getStringData can read.
        String code = ((SendAuth.Resp) resp).code;
        SharedPreferences sp = getSharedPreferences("wxcode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wxcode", code);
        editor.apply();
        AppBus.getInstance().post("loginSucess");
    }

    private void loginFail() {
        AppBus.getInstance().post("loginFail");
    }

}
