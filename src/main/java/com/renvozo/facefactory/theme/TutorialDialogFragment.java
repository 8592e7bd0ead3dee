/*
 * Shows a tutorial dialog that touches outside cannot dismiss. The ok button records an analytics
 * event, closes the dialog and opens LittleSecretActivity with the app's enter transition; tapping
 * the preview image only closes it.
 */
package com.renvozo.facefactory.theme;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.setting.LittleSecretActivity;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.umeng.analytics.MobclickAgent;

public class TutorialDialogFragment extends DialogFragment implements View.OnClickListener
{
    private static final String TAG = TutorialDialogFragment.class.getSimpleName();
    private ImageView previewImage;
    private Button okButton;

    private void openSecretAndDismiss()
    {
        dismissDialog();
        Intent intent = new Intent(getActivity(), LittleSecretActivity.class);
        startActivity(intent);
        ActivityTransitions.overrideEnterAnimation(getActivity());
    }

    private void dismissDialog()
    {
        dismiss();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.button_ok:
                MobclickAgent.onEvent(getActivity(), "tutorial_read");
                openSecretAndDismiss();
                break;
            case R.id.preview_image:
                dismissDialog();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A plain Dialog with a custom style replaces DialogFragment's default one; both views are
        // wired to onClick, which tells them apart by id.
        Dialog dialog = new Dialog(getActivity(), R.style.ForegroundRetainedDialogFragmentTheme);
        dialog.setContentView(R.layout.dialog_little_secret);
        previewImage = (ImageView) dialog.findViewById(R.id.preview_image);
        okButton = (Button) dialog.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        // The back key can still cancel the dialog; only outside touches are ignored.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
