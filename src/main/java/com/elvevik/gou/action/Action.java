package com.elvevik.gou.action;

import android.content.Context;
import android.content.Intent;

/** Opens the screen an ad, push message or channel leads to. */
public class Action {
	private final Context context;
	private final Intent intent;

	Action(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	public void execute() {
		context.startActivity(intent);
	}

	/** source: 1 from the channel list (kept with the intent as "source"). */
	public void execute(int source) {
		intent.putExtra("source", source);
		execute();
	}
}
