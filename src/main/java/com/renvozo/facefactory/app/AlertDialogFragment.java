/*
 * Builds a themed dialog from the fancy_dialog layout and routes its button clicks to the host
 * Activity. The newInstance factories put the text and button titles in the arguments Bundle.
 * onAttach casts the Activity to AlertDialogListener and stores it in listener. onCreateDialog
 * reads the Bundle, fills in the message and titles, and attaches OkButtonListener,
 * CancelButtonListener or ExtraButtonListener, each of which calls back through listener. In
 * one-button mode the dialog_buttons row is hidden and only the extra button is shown.
 */
package com.renvozo.facefactory.app;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.facefactory.R;

public class AlertDialogFragment extends DialogFragment {

    private Button okButton;
    private Button cancelButton;
    private Button extraButton;
    /**
     * Arbitrary payload set by setData and read back with getData, for example from a click
     * callback; it is held only in memory, not in the arguments Bundle.
     */
    private Object data;

    /**
     * Assigned in onAttach from the host Activity; all three button listeners call through this
     * field.
     */
    AlertDialogListener listener = null;

    /**
     * One-button factory: it stores mode_twobutton_type false, so onCreateDialog hides the
     * two-button row and shows cancelButtonTitle on the extra button. info_type 1 makes
     * onCreateDialog read the strings as text, not as resource ids.
     */
    public static AlertDialogFragment newInstance(
            String message, String cancelButtonTitle, int styleResId) {
        AlertDialogFragment frag  = new AlertDialogFragment();

        Bundle args = new Bundle();
        args.putInt("info_type", 1);
        args.putString("message_key", message);
        args.putString("cancel_button_title_key", cancelButtonTitle);
        args.putInt("style_resid_key", styleResId);
        args.putBoolean("mode_twobutton_type", false);
        frag.setArguments(args);

        return frag;
    }

    /**
     * Two-button factory: it leaves out mode_twobutton_type, so onCreateDialog's default of true
     * applies and the OK and cancel buttons get the given titles.
     */
    public static AlertDialogFragment newInstance(
            String message, String okButtonTitle, String cancelButtonTitle, int styleResId) {
        AlertDialogFragment frag = new AlertDialogFragment();

        Bundle args = new Bundle();
        args.putInt("info_type", 1);
        args.putString("message_key", message);
        args.putString("cancel_button_title_key", cancelButtonTitle);
        args.putString("ok_button_title_key", okButtonTitle);
        args.putInt("style_resid_key", styleResId);
        frag.setArguments(args);

        return frag;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time when the Activity does not implement AlertDialogListener, rather
        // than at the first click.
        try {
            listener = (AlertDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getName()
                    + "Activity must implement AlertDialogFragmentListener.");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        // A missing info_type defaults to 2. In that branch, title, message and cancel title are
        // read as string resource ids, and an id of 0 leaves that text null.
        int infoType = args.getInt("info_type", 2);
        String title = null;
        String message = null;
        String cancelButtonTitle = null;
        String okButtonTitle = null;
        // -1 means no theme was chosen. The id branch never sets it, and the text branch falls
        // back to -1 when style_resid_key is absent; both cases end in furStylDialog.
        int themeId = -1;

        if (infoType == 2) {
            int titleId = args.getInt("title_key");
            if (titleId != 0) title = getResources().getString(titleId);
            int messageId = args.getInt("message_key");
            if (messageId != 0) message = getResources().getString(messageId);
            int cancelButtonId = args.getInt("cancel_button_title_key");
            if (cancelButtonId != 0) cancelButtonTitle = getResources().getString(cancelButtonId);
        } else {
            message = args.getString("message_key");
            okButtonTitle = args.getString("ok_button_title_key");
            cancelButtonTitle = args.getString("cancel_button_title_key");
            themeId = args.getInt("style_resid_key", -1);
        }
        if (themeId == -1) {
            themeId = R.style.furStylDialog;
        }
        Dialog dialog = new Dialog(getActivity(), themeId);

        dialog.setContentView(R.layout.fancy_dialog);
        // Defaults to true, so only a Bundle that explicitly stores false selects one-button mode.
        boolean twobuttonMode = args.getBoolean("mode_twobutton_type", true);

        dialog.setCanceledOnTouchOutside(false);
        okButton = (Button) dialog.findViewById(R.id.ok_button);
        cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
        extraButton = (Button) dialog.findViewById(R.id.extra_button);
        // In one-button mode the extra button is shown even when cancelButtonTitle is null; it
        // then keeps the layout's text and gets no click listener.
        if (!twobuttonMode) {
            dialog.findViewById(R.id.dialog_buttons).setVisibility(View.GONE);
            extraButton.setVisibility(View.VISIBLE);
            if (cancelButtonTitle != null) {
                extraButton.setText(cancelButtonTitle);
                extraButton.setOnClickListener(new ExtraButtonListener(this));
            }
        }
        if (message != null) {
            TextView txMessage = (TextView) dialog.findViewById(R.id.message_area);
            // The lookup is null-checked, so a layout without message_area still builds a dialog.
            if (txMessage != null) {
                txMessage.setText(message);
            }
        }

        // Both button blocks require two-button mode, so in one-button mode the cancel title goes
        // only to the extra button; a null title leaves a button without a listener.
        if (cancelButtonTitle != null && twobuttonMode) {
            cancelButton.setText(cancelButtonTitle);
            cancelButton.setOnClickListener(new CancelButtonListener(this));
        }

        if (okButtonTitle != null && twobuttonMode) {
            okButton.setText(okButtonTitle);
            okButton.setOnClickListener(new OkButtonListener(this));
        }

        return dialog;
    }
}
