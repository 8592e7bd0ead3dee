/*
 * Account screen offering password login, one-tap login through three third-party providers,
 * mobile-number login in a separate activity, quick registration and a user agreement page. Login
 * outcomes are reported through notifyLoginResult. It sends a login type, a provider key and a
 * result code to the Messenger found under "handler" in the fragment arguments, and calls
 * AccountManager.onLoginSuccess when the code is 0. Password login goes out as request 101 and
 * returns through onRequestSuccess or onRequestError. The provider and mobile flows answer through
 * their own Handlers wrapped in Messengers. loadingDialog is opened when a request starts and
 * cleared on every result path.
 */
package com.elvevik.gou.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.AccountResult;
import com.elvevik.gou.InputMobileNumberActivity;
import com.elvevik.gou.WebViewActivity;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.account.UserProfile;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.dialog.LoadingDialog;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.LoginRequest;
import com.elvevik.gou.request.LoginResult;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.crypto.CryptoUtil;
import com.elvevik.gou.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号设置(登录，快速注册)
 */
public class MainAccountSetFragment extends BaseFragment implements View.OnClickListener {

    private static final Logger logger = LoggerFactory.getLogger("share");
    /**
     * Cleared of its child views in onDestroy.
     */
    private ViewGroup container;

    // 快速注册
    private TextView accountInput;
    private TextView passwordInput;
    private Button quickRegisterButton;
    private View loginButton;

    private View mobileLoginButton;

    // 快捷登录
    private Context context;
    private LinearLayout taobaoLoginLayout = null;
    private LinearLayout sinaLoginLayout = null;
    private LinearLayout qqLoginLayout = null;

    /**
     * Set while a password login request is in flight; the null check in doLogin keeps a second
     * tap from opening a second dialog.
     */
    private LoadingDialog loadingDialog = null;

    View clearPasswordButton;

    /**
     * Example: a successful provider login sends what 1 to 3, the provider key and code 0. The
     * callback is optional: without arguments or a Messenger only the AccountManager step runs,
     * and that step runs for code 0 even if sending failed.
     */
    private void notifyLoginResult(int loginType, String type, int code) {
        Bundle args = getArguments();
        if (args != null) {
            Messenger messenger = (Messenger) args.getParcelable("handler");
            if (messenger != null) {
                try {
                    AccountResult result = new AccountResult();
                    result.code = code;
                    result.type = type;

                    Message msg = new Message();
                    msg.obj = result;
                    msg.what = loginType;
                    messenger.send(msg);
                } catch (Exception e) {
                    logger.error("login callback error", e);
                }
            }
        }

        if (code == 0) {
            AccountManager.onLoginSuccess(getActivity());
        }
    }

    /**
     * Server code 0 is reported as a default-account login (type 4). Codes 1 and 2 open their own
     * dialogs; 1002 shows a network toast instead of a dialog. Codes 3, 4 and any unlisted code
     * share the generic failure dialog.
     */
    private void handleLoginResponse(LoginResult response) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (response.code == 0) {
            notifyLoginResult(4, "default", 0);
        } else {
            switch (response.code) {
                case 1:
                    showUserNotFound();
                    break;
                case 2:
                    showWrongPassword();
                    break;
                case 3:
                    showLoginFailed();
                    break;
                case 4:
                    showLoginFailed();
                    break;
                case 1002:
                    Toast.makeText(getActivity(), "登录失败，网络异常，请检查网络后再试", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    showLoginFailed();
                    break;
            }
        }
    }

    /**
     * Error codes 1001 and 1002 only show a toast; any other code opens the generic failure
     * dialog. The null check makes this dismissal harmless when onRequestError has already cleared
     * the dialog.
     */
    private void handleLoginError(RequestError error) {

        switch (error.getCode()) {
            case 1001:
            case 1002:
                Toast.makeText(getActivity(), "无法连接到网络，请检查后再试", Toast.LENGTH_SHORT).show();
                break;
            default:
                showLoginFailed();
                break;
        }

        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Provider callback: what values 1 to 3 count as success, with obj as the provider key. Any
     * other what is reported with code 1, and that same what value is passed on as the login type.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 第三方登录完成后回调结果
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                    notifyLoginResult(msg.what, (String) msg.obj, 0);
                    break;
                default:
                    notifyLoginResult(msg.what, (String) msg.obj, 1);
                    break;
            }
        }
    };

    /**
     * If storage is not ready, a toast is shown and nothing else happens. A cached login for the
     * provider skips the provider flow and reports success at once; otherwise AccountManager.login
     * runs with a Messenger to loginHandler.
     */
    private void startLogin(String UTID) {
        if (!CryptoUtil.isStorageReady(context)) {
            Toast.makeText(context, StringIds.no_sdcard, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AccountManager.hasCachedLogin(context, UTID)) {// 缓存中有用户信息，直接回调登录结果
            notifyLoginResult(getLoginType(UTID), UTID, 0);
        } else {
            Messenger messenger = new Messenger(loginHandler);
            AccountManager.login(context, UTID, messenger, getLoginType(UTID));
        }
    }

    /**
     * Maps provider keys to the login types used in messages: "default" gives 4, and an unknown
     * key gives 0.
     */
    private int getLoginType(String UTID) {
        int loginType = 0;
        if ("taobao".equals(UTID)) {
            loginType = 1;
        } else if ("sina".equals(UTID)) {
            loginType = 2;
        } else if ("qq".equals(UTID)) {
            loginType = 3;
        } else if ("default".equals(UTID)) {
            loginType = 4;
        }
        return loginType;
    }

    private void startQuickRegister() {
        AccountManager.quickRegister(getActivity());
    }

    /**
     * An empty account or password stops with a toast before any request is made. The request is
     * sent before the dialog opens; code 101 is what onRequestSuccess and onRequestError match on.
     */
    private void doLogin() {
        CharSequence accountE = accountInput.getText();
        CharSequence passwordE = passwordInput.getText();
        if (TextUtils.isEmpty(accountE) || TextUtils.isEmpty(passwordE)) {
            Toast.makeText(getActivity(), "帐号和密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", accountE.toString());
        params.put("passwd", passwordE.toString());

        Message msg = handler.obtainMessage(101);
        LoginRequest task = new LoginRequest(getActivity(), params, msg);
        task.execute();

        if (null == loadingDialog) {// 正在登陆
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.showMessage("正在登录……");
        }
    }

    private void showUserNotFound() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle("提示");
        builder.setIcon(DrawableIds.dialog_icon);
        builder.setMessage("用户名不存在，请重新输入或快捷注册登录 ");

        builder.setPositiveButton("确定", null);
        builder.setCancelable(true);
        builder.create().show();
    }

    private void showWrongPassword() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle("提示");
        builder.setIcon(DrawableIds.dialog_icon);
        builder.setMessage("帐号或密码不正确，请重新输入或快捷注册登录 ");
        builder.setPositiveButton("确定", null);
        builder.setCancelable(true);
        builder.create().show();
    }

    private void showLoginFailed() {
        DialogBuilder builder = new DialogBuilder(getActivity());
        builder.setTitle("提示");
        builder.setIcon(DrawableIds.dialog_icon);
        builder.setMessage("登录失败，请稍候重试");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", null);
        builder.create().show();
    }
    
    private void openMobileLogin() {
        Intent intent = new Intent(getActivity(), InputMobileNumberActivity.class);
        intent.putExtra("handler", new Messenger(mobileHandler));

        startActivity(intent);
    }

    /**
     * Mobile-number login reports what 1 to 4 as success. Other what values are ignored, so
     * nothing reaches the caller for them.
     */
    private Handler mobileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 2:
                case 3:
                case 4:
                    notifyLoginResult(msg.what, (String) msg.obj, 0);
                    break;
                default:
                    break;
            }
        }
    };
    
    private void openUserAgreement() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", "http://static.example/m/protocol/protocol-phone.html");
        intent.putExtra("title", "用户服务协议");
        startActivity(intent);
    }

    /**
     * Dismisses the dialog for any failed request, but only code 101 gets feedback the user can
     * see.
     */
    @Override
    protected void onRequestError(int requestCode, RequestError error) {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        switch (requestCode) {
            case 101:
                handleLoginError(error);
                break;
        }
    }

    @Override
    protected void onRequestSuccess(int requestCode, Object response) {
        // A null response for 101 is ignored; in that case the dialog is not dismissed here,
        // because only handleLoginResponse does that on success.
        switch (requestCode) {
            case 101:
                if (response != null)
                    handleLoginResponse((LoginResult) response);
                break;
        }
    }

    /**
     * Runs for any returning activity, whatever its request or result code. A stored profile with
     * a non-empty userId is reported as a default-account success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UserProfile profile = AccountManager.getUserProfile(getActivity());
        if (profile != null && !TextUtils.isEmpty(profile.userId)) {
            notifyLoginResult(4, "default", 0);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The three provider buttons share startLogin with different provider keys; unmatched ids
        // are ignored.
        if (viewId == ViewIds.taobao_login) {
            startLogin("taobao");
        } else if (viewId == ViewIds.sina_login) {
            startLogin("sina");
        } else if (viewId == ViewIds.qq_login) {
            startLogin("qq");
        } else if (viewId == ViewIds.quick_register) {
            startQuickRegister();
        } else if (viewId == ViewIds.login) {
            doLogin();
        } else if (viewId == ViewIds.mobile_login) {
            openMobileLogin();
        } else if (viewId == ViewIds.clear_password) {
            passwordInput.setText("");
        } else if (viewId == ViewIds.user_agreement) {
            openUserAgreement();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is captured once here and used later by startLogin and openUserAgreement; the
        // soft keyboard stays hidden when the screen opens.
        context = getActivity();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_account_set, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != container)
            container.removeAllViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog without clearing the field, so the reference remains set after the
        // view is gone.
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 快捷登录
        taobaoLoginLayout = (LinearLayout) view.findViewById(ViewIds.taobao_login);
        sinaLoginLayout = (LinearLayout) view.findViewById(ViewIds.sina_login);
        qqLoginLayout = (LinearLayout) view.findViewById(ViewIds.qq_login);

        // 快速注册
        container = (ViewGroup) view.findViewById(ViewIds.container);
        accountInput = (EditText) view.findViewById(ViewIds.account);
        passwordInput = (EditText) view.findViewById(ViewIds.password);
        quickRegisterButton = (Button) view.findViewById(ViewIds.quick_register);
        loginButton = view.findViewById(ViewIds.login);
        mobileLoginButton = view.findViewById(ViewIds.mobile_login);
        clearPasswordButton = view.findViewById(ViewIds.clear_password);
        
        quickRegisterButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        mobileLoginButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        view.findViewById(ViewIds.user_agreement).setOnClickListener(this);

        taobaoLoginLayout.setOnClickListener(this);
        sinaLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);

        // The filter caps the password at 20 characters, and the watcher shows a warning once the
        // text reaches that length.
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.toString().length() == 20) {
                    Toast.makeText(getActivity(), "密码请不要超过20个字", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // The first provider's button and its divider line are shown only when the config value
        // read here is exactly "true".
        boolean taobao = "true".equals(AppUtils.getConfigValue(getActivity(), "taobaologin"));
        view.findViewById(ViewIds.taobao_login).setVisibility(taobao ? View.VISIBLE : View.GONE);
        view.findViewById(ViewIds.taobao_split_line).setVisibility(taobao ? View.VISIBLE : View.GONE);
    }

}
