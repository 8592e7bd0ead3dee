/*
 * Shows a full-screen translucent tip dialog with focus, OK and back buttons. Their clicks go to
 * the host activity's TipDialogListener, which is captured in onAttach. onCreateDialog wires the
 * buttons, then posts a FocusRunnable that activates and focuses focusButton one second later.
 * TipKeyListener swallows the search key.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import com.renvozo.facefactory.R;

public class TipDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = TipDialogFragment.class.getSimpleName();

    private TipDialogListener listener;
    /**
     * Package-private so FocusRunnable can reach it; it is assigned in onCreateDialog before the
     * delayed runnable reads it.
     */
    Button focusButton;
    private Button okButton;
    private ImageButton backButton;

    public static TipDialogFragment newInstance() {
        return new TipDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (TipDialogListener) activity;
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
            case R.id.tip_focus_button:
                // The focus button reports onTipDismiss with this fragment, while OK calls
                // onTipAction with no argument.
                listener.onTipDismiss(this);
                break;
            case R.id.tip_ok_button:
                listener.onTipAction();
                break;
            case R.id.tip_back_button:
                listener.onDialogAttached(this);
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so the back key cannot cancel the dialog.
        this.setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullScreen_Translucent);
        dialog.setContentView(R.layout.fragment_theme_dialog_tip);

        focusButton = (Button) dialog.findViewById(R.id.tip_focus_button);
        okButton = (Button) dialog.findViewById(R.id.tip_ok_button);
        backButton = (ImageButton) dialog.findViewById(R.id.tip_back_button);

        backButton.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // The Handler binds to the looper of the thread running onCreateDialog, so FocusRunnable
        // runs on that thread after 1000 ms.
        new Handler().postDelayed(new FocusRunnable(this), 1000);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new TipKeyListener(this));
        return dialog;
    }

}
