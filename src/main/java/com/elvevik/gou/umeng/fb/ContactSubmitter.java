package com.elvevik.gou.umeng.fb;

import com.elvevik.gou.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/** Saves the typed contact as the user info's "plain" contact. */
class ContactSubmitter {
	private final ContactActivity activity;

	ContactSubmitter(ContactActivity activity) {
		this.activity = activity;
	}

	void submit(ContactActivity activity) {
		UserInfo info = activity.agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map contact = info.getContact() == null ? new HashMap() : info.getContact();
		contact.put("plain", activity.contactEditText.getEditableText().toString());
		info.setContact(contact);
		activity.agent.setUserInfo(info);
	}
}
