/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. WeChat is never installed
 * here: the API says so and sends nothing, so the app shows its own "not installed" message. An Intent that reaches
 * the app's entry screen is handed to its handler: extra command_type 3 is a request for a message, any other a
 * response with extra errCode.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return false;
            }

            public boolean isWXAppInstalled() {
                return false;
            }

            public boolean isWXAppSupportAPI() {
                return false;
            }

            public int getWXAppSupportAPI() {
                return 0;
            }

            public boolean sendReq(BaseReq req) {
                return false;
            }

            public boolean sendResp(BaseResp resp) {
                return false;
            }

            /** Hands what WeChat sent the app to the handler: command 3 is its request for a message, others a response. */
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent == null ? 0 : intent.getIntExtra("command_type", 0);
                if (type == 3) {
                    handler.onReq(new GetMessageFromWX.Req(intent.getExtras()));
                } else if (type != 0) {
                    BaseResp resp = new BaseResp() {};
                    resp.errCode = intent.getIntExtra("errCode", 0);
                    handler.onResp(resp);
                }
                return type != 0;
            }
        };
    }
}
