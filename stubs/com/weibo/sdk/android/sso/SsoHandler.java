// Stand-in for the Sina Weibo SDK SSO handler (not served by any registry). Sign-in is not
// rebuilt: the callback of an authorize result does nothing.
package com.weibo.sdk.android.sso;

import android.content.Intent;

public class SsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
