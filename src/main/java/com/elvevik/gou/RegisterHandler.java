package com.elvevik.gou;

import android.os.Message;
import android.view.View;

/** Counts down, once a second, until another code may be sent; then the send button is enabled again. */
class RegisterHandler extends AbsHandler {
	RegisterHandler(RegisterForPadActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		RegisterForPadActivity act = (RegisterForPadActivity) getAct();
		if (act == null) {
			return;
		}
		act.resendText.setText(act.countdown + "秒后可重新发送");
		act.countdown--;
		if (act.countdown >= 0) {
			sendEmptyMessageDelayed(0, 1000);
		} else {
			act.resendText.setVisibility(View.GONE);
			act.sendCodeButton.setEnabled(true);
		}
	}
}
