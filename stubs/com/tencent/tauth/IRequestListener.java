// Stand-in for the QQ Connect SDK callback of Tencent.requestAsync (see Tencent.java).
package com.tencent.tauth;

import org.json.JSONObject;

public interface IRequestListener {
	void onComplete(JSONObject response, Object state);

	void onException(Exception e, Object state);
}
