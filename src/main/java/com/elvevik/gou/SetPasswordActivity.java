/*
 * Collects a new password, entered twice, and optionally a verification code sent to the user's
 * phone, then submits them with a SetPasswordRequest. Each request carries a Message from the
 * inherited handler tagged 100 (set password) or 101 (send code), and the results come back
 * through onRequestData or onRequestError, which dispatch on that tag. A successful code send
 * starts a one-second countdown on timerHandler, which keeps the send button disabled until the
 * countdown expires. When the password is set, the stored profile is marked as having a password,
 * an optional Messenger from the intent is notified, and the screen finishes.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.dialog.LoadingDialog;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SendCodeRequest;
import com.elvevik.gou.request.SetPasswordRequest;
import com.elvevik.gou.request.SetPasswordResult;

import java.util.HashMap;
import java.util.Map;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;
    TextView countdownText;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private EditText codeEditText;
    private Button  submitButton;

    View sendCodeButton;
    private View verifyContainer;
    /**
     * Read from the intent in onCreate. When false, the code field is hidden, no code is sent on
     * start, and submitPassword neither checks nor sends the code or the phone number.
     */
    private boolean verifyRequired = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_set_password);

        verifyContainer = findViewById(ViewIds.verify_code_container);
        codeEditText= (EditText) findViewById(ViewIds.verify_code_input);
        passwordEditText= (EditText) findViewById(ViewIds.password_input);
        confirmPasswordEditText = (EditText) findViewById(ViewIds.confirm_password_input);
        submitButton = (Button) findViewById(ViewIds.submit_button);
        sendCodeButton = findViewById(ViewIds.send_code_button);
        statusText = (TextView) findViewById(ViewIds.send_code_status);
        countdownText = (TextView) findViewById(ViewIds.countdown_text);

        findViewById(ViewIds.back_button).setOnClickListener(backClickListener);
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // Both password fields cap input at 20 characters.
        passwordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        confirmPasswordEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});


        // Defaults to true, so an intent without this extra gets the code step and an immediate
        // code send.
        verifyRequired = getIntent().getBooleanExtra("shouldEnterVeritify", true);

        verifyContainer.setVisibility(verifyRequired ? View.VISIBLE : View.GONE);

        if(verifyRequired) {
            sendVerificationCode();
        }
    }

    private void submitPassword() {
        Editable code = codeEditText.getText();
        // The code is required only when the verification step is shown.
        if(verifyRequired && TextUtils.isEmpty(code)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Editable pwd = passwordEditText.getText();
        Editable confirmPwd = confirmPasswordEditText.getText();
        // Emptiness is checked before equality, so two empty fields report the empty-password
        // message rather than counting as a match.
        if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirmPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if(!pwd.toString().equals(confirmPwd.toString())) {
            Toast.makeText(this, "两次填写的密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // Tag 100 routes the outcome to handlePasswordResult or handleSetPasswordFailure.
            Message message = handler.obtainMessage(100);
            Map<String, String> params = new HashMap<String, String>();
            params.put("passwd",pwd.toString());
            if(verifyRequired) {
                params.put("code",code.toString());
                // The phone number comes from the 'mobilenum' extra, or else from the stored
                // profile. If both are empty, the request goes without phoneNumber.
                // sendVerificationCode uses the same lookup.
                String mobileNum = getIntent().getStringExtra("mobilenum");
                if(TextUtils.isEmpty(mobileNum)) {
                    UserProfile profile = AccountManager.getUserProfile(SetPasswordActivity.this);
                    mobileNum = profile.phoneNumber;
                }
                if(!TextUtils.isEmpty(mobileNum)) {
                    params.put("phoneNumber",mobileNum);
                }
            }
            new SetPasswordRequest(this,params,message).execute();

            // Only one loading dialog is kept. A second submit while it is showing sends another
            // request but reuses the dialog, which the result and failure handlers dismiss and
            // clear.
            if(progressDialog == null) {
                progressDialog = new LoadingDialog(this);
                progressDialog.showMessage("正在提交，请稍候");
            }
        }
    }



    @Override
    protected void onRequestError(int requestCode, RequestError error) {
        // The codes match the tags obtained in submitPassword (100) and sendVerificationCode
        // (101); any other code is ignored.
        switch(requestCode) {
            case 100:
                handleSetPasswordFailure();
                break;
            case 101:
                handleSendCodeFailure();
                break;
        }
    }

    @Override
    protected void onRequestData(int requestCode, Object data) {
        switch (requestCode) {
            case 100:
                handlePasswordResult((SetPasswordResult) data);
                break;
            case 101:
                // For tag 101, the data is a Boolean telling whether the code was sent.
                updateSendCodeState(((Boolean)data).booleanValue());
                break;
        }
    }

    /**
     * Dismisses the loading dialog first, on both success and failure.
     */
    private void handlePasswordResult(SetPasswordResult data) {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(data.success) {
            UserProfile profile = AccountManager.getUserProfile(SetPasswordActivity.this);
            profile.hasPassword = true;
            AccountManager.saveUserProfile(SetPasswordActivity.this, profile);
            //设置密码成功
            Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
            try {
                // The caller may pass a Messenger under 'handler'. It receives an empty Message on
                // success, and a failure to send is only logged, so the screen still finishes.
                Messenger callback = getIntent().getParcelableExtra("handler");
                if(callback != null) {
                    Message message = new Message();
                    callback.send(message);
                }
            } catch (Exception e) {
                log.error("send message error");
            }
            finish();
        } else {
            String errorMessage = "操作失败，请稍候重试";
            // Error code 20028 gets the invalid-code message. Every other failure gets the generic
            // retry message, shown in a dialog rather than a toast.
            if(data.errorCode == 20028) {
                errorMessage = "验证码无效";
            }
            showMessageDialog(errorMessage);
        }
    }


    private void showMessageDialog(String errorMessage) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle("提示");
        builder.setIcon(DrawableIds.dialog_icon);
        builder.setMessage(errorMessage);
        builder.create().show();
    }

    /**
     * On success, resets the counter to 60 and clears any pending tick so two countdowns never run
     * at once. It then fires the first tick immediately and disables the send button until the
     * countdown ends.
     */
    private void updateSendCodeState(boolean success) {
        if(success) {
            statusText.setText("验证码已经发送");
            countdownText.setVisibility(View.VISIBLE);
            countdownSeconds = 60;
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessage(0);
            sendCodeButton.setEnabled(false);
        } else {
            handleSendCodeFailure();
        }
    }



    /**
     * Seconds left on the resend countdown; timerHandler shows this value and then decrements it.
     */
    int countdownSeconds = 60;
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick shows the value and then decrements it. Starting at 60, it shows 60, 59, …
            // 0 one second apart. After 0 is shown the counter reaches -1, so the text is hidden
            // and the send button re-enabled about 60 seconds after the send.
            countdownText.setText(countdownSeconds + "");
            countdownSeconds --;
            if(countdownSeconds >= 0) {
                sendEmptyMessageDelayed(0,1000);
            } else {
                countdownText.setVisibility(View.GONE);
                sendCodeButton.setEnabled(true);
            }
        }
    };


    private LoadingDialog progressDialog;


    @Override
    public void onClick(View v) {
        if(v == submitButton) {
            submitPassword();
        } else if(v == sendCodeButton) {
            sendVerificationCode();
        }
    }

    private void sendVerificationCode() {
        // Tag 101 sends the outcome to updateSendCodeState or handleSendCodeFailure.
        Message message = handler.obtainMessage(101);
        Map<String, String> params = new HashMap<String, String>();

        String mobileNum = getIntent().getStringExtra("mobilenum");
        if(TextUtils.isEmpty(mobileNum)) {
            UserProfile profile = AccountManager.getUserProfile(SetPasswordActivity.this);
            mobileNum = profile.phoneNumber;
        }
        if(!TextUtils.isEmpty(mobileNum)) {
            params.put("phoneNumber",mobileNum);
        }
        new SendCodeRequest(this,params,message).execute();

        statusText.setText("正在发送验证码……");

        // Hides any earlier countdown while the new send is in flight; the send button is left as
        // it was.
        countdownText.setVisibility(View.GONE);
    }

    private void handleSetPasswordFailure() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        //设置密码失败
        Toast.makeText(this, "密码设置失败，请稍候重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only updates the status text and hides the countdown. The send button is left as it is, so
     * the user can retry whenever it is enabled.
     */
    private void handleSendCodeFailure() {
        statusText.setText("验证码发送失败");
        countdownText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so no countdown message runs after the activity is destroyed.
        timerHandler.removeMessages(0);
        timerHandler = null;
    }
}
