/*
 * Sets a password for a phone account, optionally after a verification code has been requested for
 * that phone number. The "shouldEnterVeritify" extra decides whether the code panel is shown and a
 * code is sent at once, and the "type" extra picks the title. Registration posts message 100 and
 * code sending posts message 101; onRequestData and onRequestError route each code to its handler.
 * A successful registration marks the stored profile as logged in and closes the screen.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.bind.Drawables;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.dialog.LoadingDialog;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.request.RegisterRequest;
import com.elvevik.gou.request.RegisterResponse;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SendCodeRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterForPadActivity extends BaseActivity implements View.OnClickListener{

	private View verifyPanel;
	private EditText codeInput;
	private EditText passwordInput;
	private EditText confirmInput;
	private Button submitButton;
	View sendCodeButton;
	private TextView hintText;
	TextView resendText;
	private LoadingDialog progressDialog;
	
	private boolean needVerifyCode=true;
	/**
	 * Seconds left before another code can be requested. It is reset to 60 on every successful
	 * send, and countdownHandler counts it down through message 0.
	 */
	int countdown=60;
	
	/**
	 * Stays -1 until onCreate reads the "type" extra, which defaults to 1.
	 */
	private int type=-1;
	Handler countdownHandler=new RegisterHandler(this);
	
	private void onRegisterResult(RegisterResponse response){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		// Codes 0 and 20024 both count as success. Codes 20028 and 20036 get their own alerts, and
		// any other code gets a general failure message.
		if(response.code==0||response.code==20024){
			//注册成功
			UserProfile profile=AccountManager.getUserProfile(this);
			profile.isLoggedIn=true;
			AccountManager.saveUserProfile(this, profile);
			finish();
		}else{
			if(response.code==20028){
				showAlert("验证码无效");
			}else if(response.code==20036){
				showAlert("该手机号已经与其他口袋帐号绑定，请更换手机号后再试");
			}else{
				showAlert("操作失败，请稍候重试");
			}
		}
	}
	
	private void showAlert(String message){
		DialogBuilder builder=new DialogBuilder(this);
		builder.setTitle("提示");
		builder.setIcon(Drawables.dialog_icon);
		builder.setMessage(message);
		builder.create().show();
	}
	
	/**
	 * On success the send button is disabled and message 0 on countdownHandler starts the countdown. A
	 * false result shows the failure hint.
	 */
	private void onSendCodeResult(boolean result){
		if(result){
			hintText.setText("验证码已经发送");
			resendText.setVisibility(View.VISIBLE);
			countdown=60;
			countdownHandler.sendEmptyMessage(0);
			sendCodeButton.setEnabled(false);
		}else{
			onSendCodeFailed();
		}
	}
	
	/**
	 * Type 1 gives the registration title and type 2 the binding title. Any other value leaves
	 * text null, so the layout's title is kept.
	 */
	private void updateTitle(){
		String text=null;
		switch(type){
			case 1:
				text="手机注册";
				break;
			case 2:
				text="手机绑定";
				break;
		}
		if(!TextUtils.isEmpty(text)){
			((TextView)findViewById(Ids.title_text)).setText(text);
		}
	}
	
	private void sendVerifyCode(){
		Message msg=handler.obtainMessage(101);
		Map<String, String> params=new HashMap<String, String>();
		// The number comes from the "mobilenum" extra and falls back to the stored profile. When
		// both are empty, the request goes out without phoneNumber.
		String mobile=getIntent().getStringExtra("mobilenum");
		if(TextUtils.isEmpty(mobile)){
			mobile=AccountManager.getUserProfile(this).phoneNumber;
		}
		if(!TextUtils.isEmpty(mobile)){
			params.put("phoneNumber", mobile);
		}
		new SendCodeRequest(this, params, msg).execute();
		hintText.setText("正在发送验证码……");
		resendText.setVisibility(View.GONE);
	}
	
	private void submit(){
		Editable code=codeInput.getText();
		// Checks run in order: a code when one is needed, both passwords non-empty, then both
		// equal. The first check that fails shows a toast and nothing is sent.
		if(needVerifyCode&&TextUtils.isEmpty(code)){
			Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			Editable pwd=passwordInput.getText();
			Editable confirm=confirmInput.getText();
			if(TextUtils.isEmpty(pwd)||TextUtils.isEmpty(confirm)){
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(!pwd.toString().equals(confirm.toString())){
				Toast.makeText(this, "两次填写的密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				Message msg=handler.obtainMessage(100);
				Map<String, String> params=new HashMap<String, String>();
				params.put("passwd", pwd.toString());
				// The code and phone number are sent only when verification is on; otherwise the
				// password alone goes to the server.
				if(needVerifyCode){
					params.put("code", code.toString());
					String mobile=getIntent().getStringExtra("mobilenum");
					if(TextUtils.isEmpty(mobile)){
						mobile=AccountManager.getUserProfile(this).phoneNumber;
					}
					if(!TextUtils.isEmpty(mobile)){
						params.put("phoneNumber", mobile);
					}
				}
				new RegisterRequest(this, params, msg).execute();
				// The dialog is created once and kept in the field so that onRegisterResult and
				// onSubmitError can dismiss it.
				if(progressDialog==null){
					progressDialog=new LoadingDialog(this);
					progressDialog.showMessage("正在提交，请稍候");
				}
				
			}
		}
	}
	
	private void onSubmitError(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		Toast.makeText(this, "操作失败，请稍候重试", Toast.LENGTH_SHORT).show();
	}
	
	private void onSendCodeFailed(){
		hintText.setText("验证码发送失败");
		resendText.setVisibility(View.GONE);
	}

	@Override
	protected void onRequestError(int method, RequestError errorInfo) {
		// An error on message 100 dismisses the progress dialog and shows a toast. An error on
		// message 101 only changes the hint text.
		switch(method){
			case 100:
				onSubmitError();
				break;
			case 101:
				onSendCodeFailed();
				break;
		}
	}

	@Override
	protected void onRequestData(int method, Object data) {
		switch(method){
			case 100:
				onRegisterResult((RegisterResponse)data);
				break;
			case 101:
				// Code sending reports a Boolean result here, while a request error reaches
				// onSendCodeFailed through onRequestError.
				onSendCodeResult((Boolean)data);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity against the two stored in onCreate; the back view has its
		// own listener.
		if(v==submitButton){
			submit();
		}else if(v==sendCodeButton){
			sendVerifyCode();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_register_for_pad);
		
		verifyPanel=findViewById(Ids.verify_code_panel);
		codeInput=(EditText)findViewById(Ids.verify_code_input);
		passwordInput=(EditText)findViewById(Ids.password_input);
		confirmInput=(EditText)findViewById(Ids.password_confirm_input);
		submitButton=(Button)findViewById(Ids.submit_button);
		sendCodeButton=findViewById(Ids.send_code_button);
		hintText=(TextView)findViewById(Ids.send_code_hint);
	    resendText=(TextView)findViewById(Ids.resend_hint);
		
		findViewById(Ids.back).setOnClickListener(this.backClickListener);
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		// Both password fields are capped at 20 characters.
		passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		confirmInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		
		// Defaults to true, so the code panel shows and a code is requested unless the launcher
		// passes false.
		needVerifyCode=getIntent().getBooleanExtra("shouldEnterVeritify", true);
		verifyPanel.setVisibility(needVerifyCode?View.VISIBLE:View.GONE);
		if(needVerifyCode){
			sendVerifyCode();
		}
		
		type=getIntent().getIntExtra("type", 1);
		updateTitle();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown messages are removed and countdownHandler is cleared so no tick is delivered
		// after destroy.
		countdownHandler.removeMessages(0);
		countdownHandler=null;
	}
}
