/*
 * Shows the host's preview bitmap four times, at 0, 90, 180 and 270 degrees, in a full-screen
 * grid. The tapped image is reported to MaterialsListener as a correction index. The listener is
 * captured in onAttach; onCreateDialog then looks up the four image views, wires their clicks and
 * calls setPreviewImages, which needs both the listener and the views already set. Which corner
 * holds which rotation depends on whether the front camera is open, and onClick reads that flag
 * again to turn a corner back into an index.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.camera.CameraHolder;
import com.renvozo.util.bitmap.BitmapUtils;

public class ThemePreviewDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String TAG = ThemePreviewDialogFragment.class.getSimpleName();

    private MaterialsListener listener;
    private ImageView topLeftImage;
    private ImageView topRightImage;
    private ImageView bottomLeftImage;
    private ImageView bottomRightImage;
    private ImageButton backButton;

    public static ThemePreviewDialogFragment newInstance() {
        return new ThemePreviewDialogFragment();
    }

    private void setPreviewImages() {
        Bitmap bitmap = listener.getPreviewBitmap();
        boolean isFront = CameraHolder.getInstance().isFrontCameraOpen();
        // All three rotations are computed whichever camera is open; only their placement differs.
        Bitmap rotated270 = BitmapUtils.rotate(bitmap, 270);
        Bitmap rotated180 = BitmapUtils.rotate(bitmap, 180);
        Bitmap rotated90 = BitmapUtils.rotate(bitmap, 90);
        if (isFront) {
            topLeftImage.setImageBitmap(rotated270);
            topRightImage.setImageBitmap(bitmap);
            bottomLeftImage.setImageBitmap(rotated90);
            bottomRightImage.setImageBitmap(rotated180);
        } else {
            topLeftImage.setImageBitmap(rotated90);
            topRightImage.setImageBitmap(rotated180);
            bottomLeftImage.setImageBitmap(rotated270);
            bottomRightImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (MaterialsListener) activity;
        } catch (ClassCastException e) {
            // The hosting activity does not implement the required interface,
            // so throw an exception to alert the developer
            throw new ClassCastException(activity.getClass().getName()
                    + "Activity must implement AlertDialogFragmentListener.");
        }
    }

    @Override
    public void onClick(View v) {
        // Read again at click time; the mapping below matches the images only if this flag equals
        // the value setPreviewImages saw.
        boolean isFront = CameraHolder.getInstance().isFrontCameraOpen();
        // The index sent is the rotation of the image in that corner divided by 90. With the front
        // camera the top-left corner holds the 270-degree copy, so it sends 3; with the back
        // camera it holds the 90-degree copy and sends 1. Both layouts keep this rule, so a change
        // to one corner here must be matched in setPreviewImages.
        switch (v.getId()) {
            case R.id.preview_back_button:
                // The back button hands this fragment to the listener's onDialogAttached.
                listener.onDialogAttached(this);
                break;
            case R.id.preview_top_left_image:
                if (isFront) {
                    listener.onCorrectionSelected(this, 3);
                } else {
                    listener.onCorrectionSelected(this, 1);
                }
                break;
            case R.id.preview_top_right_image:
                if (isFront) {
                    listener.onCorrectionSelected(this, 0);
                } else {
                    listener.onCorrectionSelected(this, 2);
                }
                break;
            case R.id.preview_bottom_right_image:
                if (isFront) {
                    listener.onCorrectionSelected(this, 2);
                } else {
                    listener.onCorrectionSelected(this, 0);
                }
                break;
            case R.id.preview_bottom_left_image:
                if (isFront) {
                    listener.onCorrectionSelected(this, 1);
                } else {
                    listener.onCorrectionSelected(this, 3);
                }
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
        dialog.setContentView(R.layout.fragment_theme_dialog_preview);
        topLeftImage = (ImageView) dialog.findViewById(R.id.preview_top_left_image);
        topRightImage = (ImageView) dialog.findViewById(R.id.preview_top_right_image);
        bottomLeftImage = (ImageView) dialog.findViewById(R.id.preview_bottom_left_image);
        bottomRightImage = (ImageView) dialog.findViewById(R.id.preview_bottom_right_image);
        backButton = (ImageButton) dialog.findViewById(R.id.preview_back_button);
        backButton.setOnClickListener(this);
        topLeftImage.setOnClickListener(this);
        topRightImage.setOnClickListener(this);
        bottomLeftImage.setOnClickListener(this);
        bottomRightImage.setOnClickListener(this);

        // Must come after the findViewById calls above, since it sets bitmaps on the four views.
        setPreviewImages();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new SearchKeyBlocker(this));
        return dialog;
    }

}
