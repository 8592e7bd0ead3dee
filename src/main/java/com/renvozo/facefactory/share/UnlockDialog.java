/*
 * A dialog fragment that offers one unlock action, chosen by an integer type argument. onCreate
 * reads the type and registers ShareResultReceiver. onCreateDialog picks the images, impression
 * event and action button for that type, and a click runs performAction. A successful share
 * broadcast sets shareSucceeded, and the next onResume selects theme 1 on the host and dismisses.
 * Dismissal notifies the host listener.
 */
package com.renvozo.facefactory.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.setting.LittleSecretActivity;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.renvozo.util.log.Logger;
import com.umeng.analytics.MobclickAgent;

public class UnlockDialog extends DialogFragment implements View.OnClickListener {
    private Button actionButton;
    private ImageView closeButton;
    private ImageView primaryImage;
    private ImageView secondaryImage;
    /**
     * Host activity, set in onAttach; attaching to any other activity throws.
     */
    private UnlockDialogListener listener = null;
    public static final String TAG = UnlockDialog.class.getSimpleName();
    private Handler handler = new Handler();
    private ShareResultReceiver shareReceiver = null;
    /**
     * Written by ShareResultReceiver on success and reset in onResume.
     */
    boolean shareSucceeded = false;
    /**
     * Defaults to 1 when the argument is absent; onCreateDialog styles 1, 2 and 4 and gives any
     * other value the tutorial layout, while performAction acts on 1, 3 and 4.
     */
    private int unlockType;

    private void dismissDialog() {
        dismiss();
    }

    public static UnlockDialog newInstance(int type) {
        UnlockDialog unlockDialog = new UnlockDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        unlockDialog.setArguments(bundle);
        return unlockDialog;

    }

    /**
     * Type 1 shares a link and waits for the broadcast. Type 3 opens LittleSecretActivity with the
     * app's enter animation. Type 4 dismisses and then asks the host to open the camera. The event
     * name changes only for type 3.
     */
    private void performAction() {
        String umEventNameType = "unlock_ill_share";
        if (unlockType == 1) {
            MobclickAgent.onEvent(getActivity(), umEventNameType, "微信朋友圈");
            // No result handling here; a success shows up later as shareSucceeded.
            ShareUtil.shareLink(getActivity(), AppConfig.isTestMode(getResources()), new NoOpShareListener(this));
        } else if (unlockType == 3) {
            umEventNameType = "unlock_sj_readtut";
            MobclickAgent.onEvent(getActivity(), umEventNameType);

            Intent intent = new Intent(getActivity(), LittleSecretActivity.class);
            startActivity(intent);
            ActivityTransitions.overrideEnterAnimation(getActivity());
        } else if (unlockType == 4) {
            MobclickAgent.onEvent(getActivity(), umEventNameType, "美颜相机");
            if (listener != null) {
                // Dismissed before the host call, so onUnlockDismissed reaches the host around the
                // time openCamera is requested.
                dismiss();
                listener.openCamera();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("sample", "onActivityResult:" + requestCode + ", resultCode:" + resultCode);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof UnlockDialogListener) {
            listener = (UnlockDialogListener) activity;
        } else {
            throw new RuntimeException("the activity must implements ViewPageInterface");
        }
    }

    @Override
    public void onClick(View view) {
        // Both ids run performAction, because type 4 wires theme_action_btn and every other type
        // wires action_button.
        switch (view.getId()) {
            case R.id.theme_action_btn:
            case R.id.action_button: {
                performAction();
                break;
            }
            case R.id.close: {
                dismissDialog();
                break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for each way the dialog closes: the close button, the type 4 action or a successful
        // share in onResume.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onUnlockDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read before onCreateDialog needs it; registering here pairs with the
        // unregister in onDestroy, so a result arriving while paused is still recorded.
        unlockType = getArguments().getInt("type", 1);
        IntentFilter filter = new IntentFilter("com.renvozo.facefactory.wxapi.MessageFilter");
        shareReceiver = new ShareResultReceiver(this);
        getActivity().registerReceiver(shareReceiver, filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomFullDialog);
        dialog.setContentView(R.layout.unlock_dialog);
        primaryImage = (ImageView) dialog.findViewById(R.id.primary_img);
        secondaryImage = (ImageView) dialog.findViewById(R.id.secondary_img);

        closeButton = (ImageView) dialog.findViewById(R.id.close);
        // Each branch records an impression event and fixes actionButton; only type 4 hides
        // action_button and shows theme_action_btn instead.
        if (unlockType == 1) {
            String statModule = "微信朋友圈";
            MobclickAgent.onEvent(getActivity(), "unlock_ill_impr", statModule);
            primaryImage.setImageResource(R.drawable.share_moment);
            secondaryImage.setImageResource(R.drawable.unlock_hint);            
            actionButton = (Button) dialog.findViewById(R.id.action_button);
        } else if (unlockType == 2) {
            String statModule = "新浪微博";
            MobclickAgent.onEvent(getActivity(), "unlock_ill_impr", statModule);
            primaryImage.setImageResource(R.drawable.share_weibo);
            secondaryImage.setImageResource(R.drawable.check_dialog_check);
            actionButton = (Button) dialog.findViewById(R.id.action_button);
        } else if (unlockType == 4) {
            String statModule = "美颜相机";
            MobclickAgent.onEvent(getActivity(), "unlock_ill_impr", statModule);
            primaryImage.setImageResource(R.drawable.open_camera);
            dialog.findViewById(R.id.action_button).setVisibility(View.GONE);
            actionButton = (Button) dialog.findViewById(R.id.theme_action_btn);
            actionButton.setVisibility(View.VISIBLE);
        } else {
            MobclickAgent.onEvent(getActivity(), "unlock_sj_impr");
            primaryImage.setImageResource(R.drawable.theme_tutorial_little_secret);
            secondaryImage.setImageResource(R.drawable.ic_theme_tutorial_dialog_basement);
            actionButton = (Button) dialog.findViewById(R.id.action_button);
            actionButton.setText("怎么添加");
        }
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the drawable's callback stops it from referring back to the image view as the
        // fragment goes away.
        if (primaryImage.getDrawable() != null) {
            // unbind
            primaryImage.getDrawable().setCallback(null);
        }
        if (shareReceiver != null) {
            getActivity().unregisterReceiver(shareReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume:");
        // The flag is reset before use, so one successful share selects theme 1 and dismisses only
        // once.
        if (shareSucceeded) {
            shareSucceeded = false;
            if (listener != null) {
                listener.selectTheme(1);
            }
            dismiss();
        }
    }

}
