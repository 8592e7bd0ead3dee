/*
 * Records a statistics event for each dialog button. The type given at construction chooses the
 * confirm and cancel event ids: types 2 and 3 have their own ids, and every other type shares a
 * default pair.
 */
package com.renvozo.facefactory.push;

import com.renvozo.facefactory.support.StatisticsReporter;

class StatDialogListener implements PushDialogListener {
	final UpdateManager manager;
	final int type;

	StatDialogListener(UpdateManager up, int type) {
		manager = up;
		this.type = type;
	}

	@Override
	public void onConfirm() {
		switch (this.type) {
		case 2:
			StatisticsReporter.recordEvent("40301");
			break;
		case 3:
			StatisticsReporter.recordEvent("40303");
			break;
		default:
			StatisticsReporter.recordEvent("2220110202");
		}
	}

	@Override
	public void onCancel() {
		switch (this.type) {
		case 2:
			StatisticsReporter.recordEvent("40302");
			break;
		case 3:
			StatisticsReporter.recordEvent("40304");
			break;
		default:
			StatisticsReporter.recordEvent("2220110203");
		}
	}

	@Override
	public void onSingle() {
		// The single-button event does not depend on type.
		StatisticsReporter.recordEvent("2220110201");
	}
}
