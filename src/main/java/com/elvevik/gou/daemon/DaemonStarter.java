package com.elvevik.gou.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elvevik.gou.util.AppUtils;

/** Schedules the background tasks of DaemonService (extra "actiontype") with the alarm manager. */
public class DaemonStarter {
	/** At module start: sync the server config and the channels. */
	public static void start() {
		schedule(AppUtils.getContext(), PushHandler.TASK_CONFIG, 0, true, false);
		schedule(AppUtils.getContext(), PushHandler.TASK_CHANNELS, 0, true, false);
	}

	/**
	 * Runs task type after delayMs. replace: a task of that type already waiting is moved to the new
	 * time (otherwise it is left as it is); wakeup: the alarm may wake the device.
	 */
	public static void schedule(Context context, int type, long delayMs, boolean replace, boolean wakeup) {
		Intent intent = new Intent(context, DaemonService.class);
		intent.putExtra("actiontype", type);
		if (!replace && PendingIntent.getService(context, type, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
			return;
		}
		PendingIntent pending = PendingIntent.getService(context, type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, System.currentTimeMillis() + delayMs, pending);
	}
}
