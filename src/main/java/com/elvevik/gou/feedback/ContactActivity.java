/*
 * Lets the user view and edit a free-text contact string, which is stored in the feedback agent's
 * user info under the key "plain". onCreate wires up the views and the agent before loadContact
 * fills the field. Tapping submit saves the text and closes the screen, while back closes it
 * without saving.
 */
package com.elvevik.gou.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvevik.gou.BaseActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.umeng.fb.FeedbackAgent;
import com.elvevik.gou.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈联系信息
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

	private Button submitButton;
	private EditText contactInput;
	private FeedbackAgent feedbackAgent;

	private ImageView backView;

	private void initViews() {
		feedbackAgent = new FeedbackAgent(this);
		backView = (ImageView) findViewById(ViewIds.back);
		submitButton = (Button) findViewById(ViewIds.submit);
		contactInput = (EditText) findViewById(ViewIds.contactEdit);
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Builds a fresh UserInfo or contact map when none exists yet, so the first save still works.
	 * An existing "plain" value is overwritten and other map entries are kept. Any exception is
	 * only printed.
	 */
	private void saveContact() {
		try {
			UserInfo userInfo = feedbackAgent.getUserInfo();
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			Map<String, String> contact = userInfo.getContact();
			if (contact == null) {
				contact = new HashMap<String, String>();
			}
			contact.put("plain", contactInput.getEditableText().toString());
			userInfo.setContact(contact);
			feedbackAgent.setUserInfo(userInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadContact() {
		try {
			UserInfo userInfo = feedbackAgent.getUserInfo();
			// If no user info or contact map has been saved yet, this throws; the exception is
			// printed and the field stays empty.
			Map<String, String> contact = userInfo.getContact();
			String value = contact.get("plain");
			contactInput.setText(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			finish();
		} else if (v == submitButton) {
			saveContact();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.contactActivity);
		initViews();
		loadContact();
	}

}
