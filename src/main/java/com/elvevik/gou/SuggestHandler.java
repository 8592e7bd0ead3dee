package com.elvevik.gou;

import android.os.Message;

/** Typed text (obj) goes to the current search tab, which asks for suggestions. */
class SuggestHandler extends AbsHandler {
	SuggestHandler(SearchTabActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SearchTabActivity act = (SearchTabActivity) getAct();
		if (act != null) {
			act.highlightTab((String) msg.obj);
		}
	}
}
