/*
 * Shows a full-screen translucent dialog with a confirm button and a back button, each passed to
 * the host activity's SimpleDialogListener. The listener is taken from the activity in onAttach,
 * and onCreateDialog wires both buttons to onClick, which picks the callback by view id.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import com.renvozo.facefactory.R;

public class SimpleDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = SimpleDialogFragment.class.getSimpleName();

    private SimpleDialogListener listener;
    private Button confirmButton;
    private ImageButton backButton;

    public static SimpleDialogFragment newInstance() {
        return new SimpleDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host lacking SimpleDialogListener fails here at attach time; the cast exception is
            // rethrown with the activity's class name.
            listener = (SimpleDialogListener) activity;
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
            case R.id.tip_back_button:
                // The back button reports through onDialogAttached, passing this fragment as the
                // DialogFragment argument.
                listener.onDialogAttached(this);
                break;
            case R.id.simple_confirm_button:
                listener.onStartCorrect(this);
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
        dialog.setContentView(R.layout.fragment_theme_dialog_simple);

        confirmButton = (Button) dialog.findViewById(R.id.simple_confirm_button);
        backButton = (ImageButton) dialog.findViewById(R.id.tip_back_button);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        dialog.setCanceledOnTouchOutside(false);
        // SimpleKeyListener also swallows the search key while the dialog is shown.
        dialog.setOnKeyListener(new SimpleKeyListener(this));
        return dialog;
    }

}
