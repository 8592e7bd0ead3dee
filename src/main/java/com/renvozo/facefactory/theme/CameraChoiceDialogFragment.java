/*
 * Shows a dimmed choice dialog whose first two buttons pass clicks to the host activity through
 * CameraChoiceDialogListener, while the close button simply dismisses it. The listener is captured
 * in onAttach, which runs before onCreateDialog wires the buttons, so every click handler can rely
 * on it being set.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.camera.CameraHolder;

/**
 * Dialog with two action buttons and a close button. The host activity must implement
 * CameraChoiceDialogListener, which is checked on attach.
 */
public class CameraChoiceDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = CameraChoiceDialogFragment.class.getSimpleName();

    private CameraChoiceDialogListener listener;

    private Button firstButton;
    private Button secondButton;
    private Button closeButton;

    public static CameraChoiceDialogFragment newInstance() {
        CameraChoiceDialogFragment dialogFragment = new CameraChoiceDialogFragment();

        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host without the interface fail as soon as the fragment attaches,
            // not at the first button click.
            listener = (CameraChoiceDialogListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the required interface,
            // so throw an exception to alert the developer
            throw new ClassCastException(activity.getClass().getName()
                    + "Activity must implement AlertDialogFragmentListener.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_first_button:
                listener.onFirstButtonClick(this);
                break;
            case R.id.confirm_second_button:
                listener.onSecondButtonClick(this);
                break;
            case R.id.confirm_close_button:
                // Close dismisses directly and does not notify the listener.
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogDimStyle);
        dialog.setContentView(R.layout.dialog_confirm);

        firstButton = (Button) dialog.findViewById(R.id.confirm_first_button);
        secondButton = (Button) dialog.findViewById(R.id.confirm_second_button);
        closeButton = (Button) dialog.findViewById(R.id.confirm_close_button);

        firstButton.setOnClickListener(this);

        // With zero or one camera the first button is set GONE, so it takes no space and cannot be
        // clicked even though its click listener is attached.
        if (CameraHolder.getInstance().getCameraCount() < 2) {
            firstButton.setVisibility(View.GONE);

        }

        secondButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Only outside touches are blocked; setCancelable is not called here, so the back key can
        // still cancel this dialog.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

}
