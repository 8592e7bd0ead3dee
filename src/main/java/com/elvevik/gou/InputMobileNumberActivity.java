/*
 * Collects a mobile number, validates it and forwards it to the step chosen by the type extra: 0
 * opens SetPasswordActivity, while 1 and 2 open RegisterForPadActivity with that type. The same
 * type picks the hint text above the input. The number and the caller's Messenger, if any, are
 * passed along.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

import java.util.regex.Pattern;

public class InputMobileNumberActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText mobileInput;
	private Button submitButton;
	private int registerType = 0;
	
	/**
	 * Accepts exactly 11 digits starting with 1, e.g. 13812345678 passes, 23812345678 fails on the
	 * first digit and 138123456789 fails on length because of the anchors.
	 */
	public static boolean isValidMobile(String mobile) {
		String regEx = "^(1[0-9])\\d{9}$";
		Pattern p = Pattern.compile(regEx);
		return p.matcher(mobile).find();
	}
	
	private void refreshHint() {
		String text = "";
		// Any type other than 1 or 2, including the default 0, shows the forgot-password hint.
		switch (registerType) {
		default:
			text = "忘记密码";
			break;
		case 1:
			text = "请输入注册手机号";
			break;
		case 2:
			text = "请输入绑定手机号";
			break;
		}
		((TextView)findViewById(ViewIds.hintText)).setText(text);
	}
	
	private void submit() {
		Editable e = mobileInput.getText();
		if (TextUtils.isEmpty(e)) {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		} else if (!isValidMobile(e.toString())) {
			Toast.makeText(this, "请输入有效的手机号", Toast.LENGTH_SHORT).show();
		} else {
			// Finishes before starting the next screen; a type outside 0 to 2 finishes with no
			// next screen.
			finish();
			Intent nextActivity = null;
			switch (registerType) {
			case 0:
				nextActivity = new Intent(this, SetPasswordActivity.class);
				break;
			case 1:
				nextActivity = new Intent(this, RegisterForPadActivity.class);
				nextActivity.putExtra("type", 1);
				break;
			case 2:
				nextActivity = new Intent(this, RegisterForPadActivity.class);
				nextActivity.putExtra("type", 2);
				break;
			}
			if (nextActivity != null) {
				nextActivity.putExtra("shouldEnterVeritify", true);
				nextActivity.putExtra("mobilenum", e.toString());	
				// A Messenger given by the caller is passed on unchanged when present.
				Messenger handler = getIntent().getParcelableExtra("handler");
				if(handler != null){
					nextActivity.putExtra("handler",handler);
				}
				startActivity(nextActivity);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			submit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.inputMobileNumber);
		mobileInput = (EditText) findViewById(ViewIds.mobileInput);
		submitButton = (Button) findViewById(ViewIds.submitButton);
		findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
		submitButton.setOnClickListener(this);
		// Type must be read before refreshHint, which selects the hint from it.
		registerType = getIntent().getIntExtra("type", 0);
		refreshHint();
	}
}
