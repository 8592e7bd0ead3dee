package com.elvevik.gou;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elvevik.gou.bind.ViewIds;

/** GuessFindService's overlay: 100 plays the exit animation (then it is removed), 101 shows its body. */
class OverlayHandler extends Handler {
	private final GuessFindService service;

	OverlayHandler(GuessFindService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			service.playExitAnimation();
		} else if (msg.what == 101 && service.overlayView != null) {
			service.overlayView.findViewById(ViewIds.cp).setVisibility(View.VISIBLE);
		}
	}
}
