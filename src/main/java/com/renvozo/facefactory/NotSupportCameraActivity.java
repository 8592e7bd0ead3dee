/*
 * Screen with back, album and history buttons that passes the chosen image to the face pipeline
 * through the shared CameraImageState. fromType comes from the launching intent or from saved
 * state. It decides which history list controls the history button, which statistics events are
 * recorded, and which EXTRA_FROM is passed on. An album pick is decoded into the state with detect
 * count 3, then FaceConfirmActivity opens. A history pick in the camera flow stores its path with
 * detect count 2 and opens ProgressActivity. The ad flag and the transaction string go unchanged
 * into each next intent.
 */
package com.renvozo.facefactory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.renvozo.album.AlbumActivity;
import com.renvozo.album.media.MediaStoreQuery;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;

public class NotSupportCameraActivity extends AppBaseFragmentActivity implements View.OnClickListener {
    private final static String TAG = NotSupportCameraActivity.class.getSimpleName();
    // 17 selects the camera flow, 18 the make-face flow
    private int fromType = 17;
    private ImageButton backButton;
    private ImageButton albumButton;
    private ImageButton historyButton;

    /**
     * Fetched in initData after a reset. onActivityResult uses it, so onCreate must have run
     * first.
     */
    private CameraImageState cameraController = null;

    /**
     * Read from the intent in onCreate and copied into every intent this screen starts.
     */
    protected boolean fromAdActivity = false;

    /**
     * When non-empty, the activity closes on system dialogs and finishes all activities on a home
     * press.
     */
    protected String zhifubaoTransation = null;
    @Override
    public boolean requiresStorage() {
        return true;
    }
    
    /**
     * Hides the preview thumbnail and looks up the three buttons. It must run before initListeners
     * and updateHistoryButton, which dereference them.
     */
    private void initViews() {
        findViewById(R.id.fullscreen_camera_preview_thumb).setVisibility(View.GONE);
        backButton = (ImageButton) findViewById(R.id.camera_back_button);
        albumButton = (ImageButton) findViewById(R.id.camera_album_button);
        historyButton = (ImageButton) findViewById(R.id.camera_history_button);
    }
    
    /**
     * Shows a wait dialog with a fixed message that the user cannot cancel.
     */
    private void showAnalyzingDialog(String headPath) {
        new NotSupportCameraDialog(this,this,false,"努力分析人脸中...").execute();
    }
   
    /**
     * Registers this activity as click listener, relying on initViews having set the three
     * button fields.
     */
    private void initListeners() {
        backButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
    }
    
    /**
     * reset runs before getInstance, so the instance kept here is the one left after the reset.
     * The history button update needs historyButton from initViews.
     */
    private void initData() {
        updateHistoryButton();
        CameraImageState.reset();
        cameraController = CameraImageState.getInstance();
    }
    
    private void updateHistoryButton() {
        // fromType 17 checks the sticker history and any other value the comic history; an empty
        // list hides the button.
        if (fromType == 17 ? AppSettings.getInstance().isStickerHistoryEmpty(): AppSettings.getInstance().isComicHistoryEmpty()) {
            historyButton.setVisibility(View.GONE);
        } else {
            historyButton.setVisibility(View.VISIBLE);
        }
    }
    
    private boolean isFromCamera() {
        return fromType == 17;
    }
    
    private void openHistory() {
        Intent intent = new Intent(this, HistoryHeadActivity.class);
        if (isFromCamera()) {
            StatisticsReporter.recordEvent("2220107");
            intent.putExtra("EXTRA_FROM", 17);
        } else {
            StatisticsReporter.recordEvent("222010102");
            intent.putExtra("EXTRA_FROM", 18);
        }
        // The result comes back under CAMERA_ACTIVITY_REQUEST_CODE and is handled in
        // onActivityResult.
        startActivityForResult(intent, CAMERA_ACTIVITY_REQUEST_CODE);
        ActivityTransitions.overrideEnterAnimation(this);
    }
    
    /**
     * These request codes tell album results from history results in onActivityResult.
     */
    private static final int ALBUM_ACTIVITY_REQUEST_CODE = 1;
    private static final int CAMERA_ACTIVITY_REQUEST_CODE = 2;

    private void openAlbum() {
        if (fromType == 17) {
            StatisticsReporter.recordEvent("2220106");
        } else if(fromType == 18) {
            StatisticsReporter.recordEvent("222010102");
        }

        Intent intent = new Intent(this, AlbumActivity.class);
        // The album opens in single-select mode, and its pick comes back as a Uri in the result
        // data.
        intent.putExtra("isMulitSelected", false);
        intent.putExtra("extra_from", 2);
        startActivityForResult(intent, ALBUM_ACTIVITY_REQUEST_CODE);
        ActivityTransitions.overrideEnterAnimation(this);
    }
    
    private void closeActivity() {
        if (fromType == 17) {
            StatisticsReporter.recordEvent("222010101");
        } else if(fromType == 18) {
            StatisticsReporter.recordEvent("222010102");
        }
        // The event is recorded before finish, and only for fromType 17 or 18.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one with no data ends handling for both request codes.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }
        switch (requestCode) {
            case ALBUM_ACTIVITY_REQUEST_CODE:
                // The Uri is resolved to a file path. A null path or an image that cannot be
                // decoded opens nothing and leaves the shared bitmap as it is.
                String imgPath = MediaStoreQuery.getPathFromUri(FaceFactoryApplication.getInstance(), data.getData());
                if (imgPath != null) {
                    Bitmap bmpOrig = BitmapUtils.decodeFile(imgPath);
                    if (bmpOrig == null) {
                        break;
                    }
                    // The old shared bitmap is recycled only after the new one has decoded, so a
                    // failed decode keeps it.
                    BitmapUtils.recycle(cameraController.getBitmap());
                    Logger.info(TAG,"album bmp w = " + bmpOrig.getWidth() + " h = " + bmpOrig.getHeight());
                    cameraController.setBitmap(bmpOrig);
                    // In ProgressActivity, detect count 3 selects processPhotoFace.
                    cameraController.setDetectCount(3);
                    Intent intent = new Intent(this, FaceConfirmActivity.class);
                    intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
                    intent.putExtra("ZHIFUBAO_TRANSATION", zhifubaoTransation);
                    if (isFromCamera()) {
                        intent.putExtra("EXTRA_FROM", 17);
                    } else {
                        intent.putExtra("EXTRA_FROM", 18);
                    }
                    startActivity(intent);
                }
                break;
            case CAMERA_ACTIVITY_REQUEST_CODE:
                // The history list may have changed in the other screen, so the button is
                // refreshed before the result is used.
                updateHistoryButton();
                // headPath can be null or empty. It is logged only when non-empty, but the camera
                // flow stores it as it is.
                String headPath = data.getStringExtra("HIRSTORY_PATH_EXTRA");
                if (!TextUtils.isEmpty(headPath)) {
                    Logger.debug(TAG, "headPath" +headPath);
                }
                if (isFromCamera()) {
                    // In ProgressActivity, detect count 2 selects processFileImage, which reads
                    // the path stored by setName.
                    cameraController.setDetectCount(2);
                    cameraController.setName(headPath);
                    Intent intent = new Intent(this, ProgressActivity.class);
                    intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", fromAdActivity);
                    intent.putExtra("ZHIFUBAO_TRANSATION", zhifubaoTransation);
                    startActivity(intent);
                } else {
                    // Any fromType other than 17 shows only the analyzing wait dialog.
                    showAnalyzingDialog(headPath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // This activity is the listener for all three buttons, so the view id picks the action;
        // other ids do nothing.
        switch (v.getId()) {
            case R.id.camera_history_button:
                openHistory();
                break;
            case R.id.camera_back_button:
                closeActivity();
                break;
            case R.id.camera_album_button:
                openAlbum();
                break;

        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which asks shouldCloseOnSystemDialog().
        fromAdActivity = getIntent().getBooleanExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false);
        zhifubaoTransation = getIntent().getStringExtra("ZHIFUBAO_TRANSATION");
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_not_support_camera);
        // A fresh launch takes fromType from the intent, defaulting to 17. After recreation, the
        // value saved in onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            fromType = getIntent().getIntExtra("EXTRA_FROM", 17);
            Logger.debug(TAG," savedInstanceState!=null "+fromType);
        } else {
            fromType = savedInstanceState.getInt("EXTRA_FROM", 17);
        }
        
        // Order matters: initListeners and initData both use the button fields that initViews
        // sets.
        initViews();
        initListeners();
        initData();
    }
    
  @Override
  protected void onDestroy() {
      super.onDestroy();
  }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back from another screen, the history may have changed, so the
        // button visibility is updated again.
        updateHistoryButton();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps fromType across recreation so the same flow resumes.
        outState.putInt("EXTRA_FROM",fromType);
    }
    
    @Override
    public boolean shouldCloseOnSystemDialog() {
         // Returns true only while a non-empty transaction string is set.
         return hasTransation();
    }
    
    private boolean hasTransation() {
        return !TextUtils.isEmpty(zhifubaoTransation); 
    }
    
    @Override
    public void onHomeKeyPressed() {
        // Without a transaction the home press is ignored here; with one,
        // AppUtils.finishActivities is called.
        if (hasTransation()) { 
            AppUtils.finishActivities();
        }
    }
    
}
