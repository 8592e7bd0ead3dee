/*
 * Non-cancelable confirm-or-cancel dialog whose outcome goes to the host activity, which must
 * implement ConfirmDialogListener. onAttach captures the activity as listener. onCreateDialog
 * builds the dialog from alertdialog_fragment, wires both buttons to onClick and routes Back
 * through BackKeyListener to onConfirm. The fragment never dismisses itself; the listener receives
 * the fragment and decides what to do.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.renvozo.facefactory.R;

public class ConfirmDialogFragment extends DialogFragment implements
        View.OnClickListener {

    private static final String TAG = ConfirmDialogFragment.class
            .getSimpleName();
    ConfirmDialogListener listener;

    private Button confirmButton;
    private Button cancelButton;

    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails at attach time, with a message
            // naming its class.
            listener = (ConfirmDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.getClass().getName()
                    + "Activity must implement AlertDialogFragmentListener.");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids wired in onCreateDialog are handled. Clicks on any other view do
        // nothing.
        switch (v.getId()) {
        case R.id.dialog_btn_confirm:
            listener.onConfirm(ConfirmDialogFragment.this);
            break;
        case R.id.dialog_btn_cancel:
            listener.onCancel(ConfirmDialogFragment.this);
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with setCanceledOnTouchOutside(false) and BackKeyListener, user input reaches
        // the listener only through the two buttons or Back.
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built directly from a layout with the LoadingDialog style rather than with
        // an AlertDialog builder.
        Dialog dialog = new Dialog(getActivity(), R.style.LoadingDialog);

        dialog.setContentView(R.layout.alertdialog_fragment);

        confirmButton = (Button) dialog.findViewById(R.id.dialog_btn_confirm);
        cancelButton = (Button) dialog.findViewById(R.id.dialog_btn_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener(this));
        return dialog;
    }
}
