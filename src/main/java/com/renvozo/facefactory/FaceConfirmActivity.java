package com.renvozo.facefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.widget.TouchImageView;

/**
 * Shows the album photo with the detected face zoomed into the mask area; the user may move, scale
 * and turn it. Confirming hands the photo's mask values to ProgressActivity as the landmarks.
 */
public class FaceConfirmActivity extends AppBaseFragmentActivity implements View.OnClickListener {
  Bitmap photoBitmap;
  TouchImageView photoView;
  private final FaceConfirmHandler handler = new FaceConfirmHandler(this);
  private boolean fromAdActivity;
  private String zhifubaoTransation;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_face_confirm);
    fromAdActivity = getIntent().getBooleanExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
    zhifubaoTransation = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
    photoBitmap = CameraImageState.getInstance().getBitmap();
    photoView = (TouchImageView) findViewById(R.id.face_confirm_photo);
    photoView.setBitmap(photoBitmap);
    findViewById(R.id.face_confirm_back).setOnClickListener(this);
    findViewById(R.id.face_confirm_ok).setOnClickListener(this);
    // Posted so that detection starts once the view is laid out and the face can be zoomed to.
    photoView.post(new Runnable() {
      @Override
      public void run() {
        new FaceConfirmDetectTask(FaceConfirmActivity.this, FaceConfirmActivity.this, false, "正在检测人脸...").execute();
      }
    });
  }

  @Override
  public boolean requiresStorage() {
    return true;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.face_confirm_back) {
      finish();
    } else if (v.getId() == R.id.face_confirm_ok) {
      new FaceConfirmLoadTask(this, this, false, "努力分析人脸中...").execute();
    }
  }

  /** No face found: the photo stays as it was fitted, for the user to place by hand. */
  void refreshPreview() {
    photoView.postInvalidate();
  }

  /** The face rect in photo pixels, zoomed to as fractions of the photo. */
  void drawFaceRect(Rect rect) {
    float w = photoBitmap.getWidth();
    float h = photoBitmap.getHeight();
    handler.post(new FaceRectRunnable(this, rect.left / w, rect.top / h, rect.right / w, rect.bottom / h));
  }

  /** Runs on the load task's thread: the mask values (scale, degree, centre x, centre y) become the landmarks. */
  void onPlaceholder() {
    CameraImageState.getInstance().setLandmarks(photoView.getMaskValues(1.0f));
    CameraImageState.getInstance().setPath("face/face_mask_" + (AppSettings.getInstance().getFacetypeIndex() + 1) + ".png");
    Intent intent = new Intent(this, ProgressActivity.class);
    intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
    intent.putExtra("ZHIFUBAO_TRANSATION", zhifubaoTransation);
    startActivity(intent);
    finish();
  }
}
