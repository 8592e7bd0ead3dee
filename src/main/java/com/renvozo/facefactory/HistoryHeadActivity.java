/*
 * Shows previously saved history images in a grid and returns the chosen path to the caller as an
 * activity result under "HIRSTORY_PATH_EXTRA". Mode 1 is browsing, where a tap opens an item; mode
 * 2 is selection, where taps toggle indices in selectedPositions and deleteSelected removes both
 * the files and their list entries. The source type from the intent (default 17) decides whether
 * the sticker history directory is listed, which statistics event is recorded, and which empty
 * flag is set; it is saved across recreation. The image fetcher is created in onCreate, paused and
 * flushed in onPause, resumed in onResume and closed in onDestroy.
 */
package com.renvozo.facefactory;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;

import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.bitmapfun.drawable.StringKeyedImageWorker;
import com.renvozo.facefactory.support.ActivityTransitions;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.CameraFileNames;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class HistoryHeadActivity extends AppBaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = HistoryHeadActivity.class.getSimpleName();

    /**
     * 1 is browsing and 2 is selecting; Back in mode 2 leaves selection rather than finishing the
     * activity.
     */
    int mode = 1;

    StringKeyedImageWorker imageFetcher;

    private GridView gridView;

    private Button cancelButton;

    private Button selectButton;

    private Button closeButton;

    private Button deleteButton;

    private HistoryAdapter adapter = null;

    /**
     * Holds boxed Integer indices as passed to toggleSelection; deleteSelected reads them back as
     * positions in historyPaths.
     */
    public HashSet selectedPositions;

    private View bottomBar;

    /**
     * Only the default 17 counts as the default source in isDefaultSource; any other value takes
     * the non-default branches.
     */
    private int sourceType = 17;

    ArrayList historyPaths;

    /**
     * loadHistory runs first so historyPaths and selectedPositions exist before the adapter is
     * attached; the image fetcher is created last.
     */
    private void setupContent() {
        loadHistory();
        setupAdapter();
        initImageFetcher();
    }

    /**
     * Toggles membership of index in the set; if the cell is off screen the holder is null, so
     * only the set changes, and the delete button state is refreshed either way.
     */
    void toggleSelection(int index) {
        HistoryViewHolder holder = getViewHolder(index);
        int position = gridView.getFirstVisiblePosition() + index;
        Logger.debug(TAG, "position:" + index + " index:" + position);
        if (selectedPositions.contains(index)) {
            selectedPositions.remove(index);
            updateCheckMark(holder, false);
        } else {
            selectedPositions.add(index);
            updateCheckMark(holder, true);
        }
        updateDeleteButton();
    }

    /**
     * INVISIBLE rather than GONE keeps the cell layout unchanged when the mark toggles.
     */
    void updateCheckMark(HistoryViewHolder viewHolder, boolean selected) {
        if (viewHolder == null) {
            return;
        }
        if (selected) {
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkMark.setVisibility(View.INVISIBLE);
        }
    }

    private void finishWithResult(String path) {
        Intent resultIntent = new Intent();
        // A null or empty path finishes as RESULT_CANCELED with an empty intent.
        if (TextUtils.isEmpty(path)) {
            setResult(RESULT_CANCELED, resultIntent);
        } else {
            // For ".../a_show.png" the result becomes ".../a.png" if that file exists; otherwise
            // the "_show" path is returned unchanged.
            if (path.contains("_show")) {
                String temp = path.replace("_show", "");
                File tempS = new File(temp);
                if (tempS.exists()) {
                    path = temp;
                }
            }
            resultIntent.putExtra("HIRSTORY_PATH_EXTRA", path);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
        ActivityTransitions.overrideExitAnimation(this);
    }

    final void openHistoryItem(int location) {
        // A tap the base class judges a double click is ignored; any other tap records its time
        // and proceeds.
        if (!isDoubleClick()) {
            markClickTime();
            // Rejects positions outside 0 to size-1, so a stale grid click cannot index past the
            // list.
            if (location >= 0 && location <= (historyPaths.size() - 1)) {
                if (isDefaultSource()) {
                    StatisticsReporter.recordEvent("10701");
                } else {
                    StatisticsReporter.recordEvent("20701");
                }
                String pathString = (String) historyPaths.get(location);
                if (pathString != null) {
                    File oldFile = new File(pathString);
                    // For the default source the file is renamed to a freshly created history path
                    // and that new path is returned; otherwise the rename targets the same path.
                    if (isDefaultSource()) {
                        pathString = CameraFileNames.createHistoryFilePath();
                    }
                    File newFile = new File(pathString);
                    oldFile.renameTo(newFile);
                }
                finishWithResult(pathString);
            }
        }
    }

    /**
     * Only visible cells have views; the child index is offset by the first visible position, e.g.
     * first visible 6 and index 8 give child 2; anything off screen returns null.
     */
    private HistoryViewHolder getViewHolder(int index) {
        int start = gridView.getFirstVisiblePosition();
        int end = gridView.getLastVisiblePosition();
        if (index >= start && index <= end) {
            View view = gridView.getChildAt(index - start);
            if (view != null) {
                return (HistoryViewHolder) view.getTag();
            }
        }
        return null;
    }

    /**
     * Only the default source lists PNGs from the sticker history directory; the selection set is
     * recreated empty on each load.
     */
    private void loadHistory() {
        if (isDefaultSource()) {
            String picturePath = AppConfig.stickerHistoryDir;
            historyPaths = MediaFileUtils.listHistoryPngs(picturePath);
        }
        selectedPositions = new HashSet();
    }

    private void initImageFetcher() {
        int size = getResources().getDimensionPixelSize(R.dimen.history_thumb_size);
        imageFetcher = new StringKeyedImageWorker(this, size);
        imageFetcher.setLoadingImage(R.drawable.ic_empty_photo);
        imageFetcher.setEmptyImage(R.drawable.bg_transparent);
        imageFetcher.init(this, "history");
    }

    private void registerClickListeners() {
        selectButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    private void findViews() {
        gridView = (GridView) findViewById(R.id.history_grid_view);
        selectButton = (Button) findViewById(R.id.title_select);
        closeButton = (Button) findViewById(R.id.title_close);
        cancelButton = (Button) findViewById(R.id.title_cancel);
        deleteButton = (Button) findViewById(R.id.bottom_delete);
        bottomBar = findViewById(R.id.bottom_bar);
    }

    /**
     * Does nothing when already browsing; clearing the set and notifying the adapter redraws every
     * cell without check marks.
     */
    private void exitSelectionMode() {
        if (mode != 1) {
            mode = 1;
            selectedPositions.clear();
            adapter.notifyDataSetChanged();
            selectButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_in);
            closeButton.startAnimation(animation);
            hideBottomBar();
        }
    }

    private boolean isDefaultSource() {
        return sourceType == 17;
    }

    /**
     * updateDeleteButton runs first so the delete button starts disabled while nothing is
     * selected.
     */
    private void enterSelectionMode() {
        if (mode != 2) {
            mode = 2;
            updateDeleteButton();
            cancelButton.setVisibility(View.INVISIBLE);
            selectButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this,
                    android.R.anim.fade_out);
            closeButton.startAnimation(animation);
            showBottomBar();
        }
    }

    private void showBottomBar() {
        // The visibility check keeps the slide animation from replaying when the bar is already
        // shown.
        if (bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
        }
    }

    private void hideBottomBar() {
        // Likewise, the slide-down animation plays only on an actual change to INVISIBLE.
        if (bottomBar.getVisibility() != View.INVISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_down));
        }
    }

    private void setupAdapter() {
        adapter = new HistoryAdapter(this,this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new HistoryItemClickListener(this));
    }

    private void updateDeleteButton() {
        // The button is enabled exactly when at least one index is selected; nothing happens
        // before the set exists.
        if (selectedPositions != null) {
            if (selectedPositions.size() == 0) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
        }
    }

    private void deleteSelected() {
        // An empty selection returns before any file or list change.
        int selectedCount = selectedPositions.size();
        if (selectedCount == 0) {
            return;
        }
        int[] selectedPoss = new int[selectedCount];
        int count = 0;
        Iterator iterator = selectedPositions.iterator();
        while (iterator.hasNext()) {
            Integer value = (Integer) iterator.next();
            selectedPoss[count] = value.intValue();
            count = count + 1;
        }
        // sort descending so removing by index keeps the remaining indices valid
        for (int i = 0; i < selectedCount; i++) {
            for (int j = i + 1; j < selectedCount; j++) {
                // Swaps whenever a later entry is larger, so e.g. {2, 5, 3} ends as {5, 3, 2}.
                if (selectedPoss[i] < selectedPoss[j]) {
                    int temp = selectedPoss[i];
                    selectedPoss[i] = selectedPoss[j];
                    selectedPoss[j] = temp;
                }
            }
        }
        // Each selected entry deletes the listed file and its "_show"-stripped twin, each only if
        // it exists, then drops the list entry.
        for (int i = 0; i < selectedCount; i++) {
            String path = (String) historyPaths.get(selectedPoss[i]);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            String temp = path.replace("_show", "");
            File tempS = new File(temp);
            if (tempS.exists()) {
                tempS.delete();
            }
            // Passing a primitive int makes ArrayList remove by position rather than by matching
            // object.
            historyPaths.remove(selectedPoss[i]);
        }
        adapter.notifyDataSetChanged();
        selectedPositions.clear();
        updateDeleteButton();
        // Once the list is empty the activity finishes cancelled and the empty flag for the
        // current source is set; otherwise the screen returns to browsing.
        if (historyPaths.size() == 0) {
            finishWithResult(null);
            if (isDefaultSource()) {
                AppSettings.getInstance().setStickerHistoryEmpty(true);
            } else {
                AppSettings.getInstance().setComicHistoryEmpty(true);
            }
        } else {
            exitSelectionMode();
        }
    }

    @Override
    public boolean requiresStorage() {
        return true;
    }

    @Override
    public boolean shouldCloseOnSystemDialog() {
        return false;
    }

    @Override
    public void onHomeKeyPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_cancel:
                enterSelectionMode();
                break;

            case R.id.title_select:
                exitSelectionMode();
                break;

            case R.id.title_close:
                finishWithResult(null);
                break;

            case R.id.bottom_delete:
                deleteSelected();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        // The intent extra is used on first creation and the saved bundle after recreation, both
        // defaulting to 17.
        if (savedInstanceState == null) {
            sourceType = getIntent().getIntExtra("EXTRA_FROM", 17);
        } else {
            sourceType = savedInstanceState.getInt("EXTRA_FROM", 17);
        }
        findViews();
        registerClickListeners();
        setupContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the fetcher created in initImageFetcher; detaching the adapter and clearing the
        // list follow.
        imageFetcher.close();
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (historyPaths != null) {
            historyPaths.clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mode == 2) {
                exitSelectionMode();
            } else {
                finishWithResult(null);
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Background image work is paused and the cache flushed while the activity is not visible;
        // onResume lifts the pause.
        imageFetcher.setExitTasksEarly(false);
        imageFetcher.setPauseWork(true);
        imageFetcher.flushCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageFetcher.setPauseWork(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreate restores the same source after recreation instead of rereading the
        // intent.
        outState.putInt("EXTRA_FROM", sourceType);
    }
}
