/*
 * Shows sticker themes in a horizontal list, parses each theme from a sticker_a.plist in its
 * directory, and tracks which theme is selected. onCreate reads material directories from the
 * arguments or saved state. loadThemes puts the valid material themes first, then themes from the
 * numbered folders under MaterialManager.stickerDir. Paths that fail to parse or validate are
 * removed from materialInfos and deleted on a background thread, and onResume merges in newly
 * downloaded materials. Clicks and setThemeIndex shrink the old item, enlarge the new one and
 * slide the indicator between their centers. themeIndex is compared with view tags under syncLock,
 * and list positions differ from theme indexes by the header count.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.facefactory.MaterialsCenter.MaterialsThemeActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.gif.GifInfo;
import com.renvozo.facefactory.share.UnlockDialog;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.facefactory.widget.HorizontalAdapterView;
import com.renvozo.facefactory.widget.HorizontalItemClickListener;
import com.renvozo.facefactory.widget.HorizontalListView;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.widget.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThemeListFragment extends Fragment implements HorizontalItemClickListener {
    private HorizontalListView listView;
    /**
     * Number of numbered theme folders that reloadThemes tries (theme1 to theme7). checkUnlock
     * lowers it by one before loading, so only six are tried in that case.
     */
    private int visibleCount = 7;
    /**
     * Guards onItemClick against re-entry. It is set while one click is handled and cleared on
     * both exit paths.
     */
    private boolean clicking = false;
    /**
     * Holds ThemeInfo entries: material themes first, in materialInfos order, then the numbered
     * folder themes. Indexes into this list are theme indexes, not list positions.
     */
    ArrayList themes = null;
    /**
     * Directory paths of downloaded materials. Invalid entries are removed as they are found, and
     * the list is written to the saved state.
     */
    private ArrayList materialInfos = null;
    private ThemeListAdapter adapter = new ThemeListAdapter(this);
    private ThemeSelectionCallback callback = null;
    /**
     * Index into themes of the selected theme. It is compared under syncLock with the index tagged
     * on a background view before that highlight is shown.
     */
    int themeIndex;
    /**
     * Item size in pixels. Half of it is the horizontal pivot that setImageScale uses.
     */
    private float itemSize;
    /**
     * Matrix scale for unfocused thumbnails; focused ones are drawn at 1.0.
     */
    private float scaleFactor = 0.75f;
    /**
     * Recorded when the old item is deselected with animation, or when the target holder is off
     * screen. The next focus update with scroll uses it as the slide start.
     */
    private int startX = 0; // 偏移起始X坐标
    private int endX = 0; // 偏移终止X坐标
    ImageView indicatorView;
    /**
     * Whether the last, locked theme is unlocked. It is read from AppSettings in onCreate and set
     * by a successful unlock click.
     */
    boolean unlocked = false;
    /**
     * Cleared by checkUnlock. After that, getCount and onItemClick no longer treat the last theme
     * as locked.
     */
    boolean hasLockedItem = true;
    /**
     * Makes the themeIndex comparison and the change to highlight visibility in updateItem and
     * showIfCurrent happen as one step.
     */
    private Object syncLock = new Object();
    /**
     * The background view whose highlight belongs to the indicator slide that is running; set in
     * animateMove.
     */
    View currentView = null;

    /**
     * Recommendation id handed to the material center. It is cleared after one use and by
     * cancelLoadTask.
     */
    int recommendId;

    private static final String ARG_MATERIAL_INFO = "ARG_MATERIAL_INFO";

    /**
     * Stores the material directory paths under ARG_MATERIAL_INFO. onCreate reads them only when
     * there is no saved state.
     */
    public static ThemeListFragment newInstance(ArrayList materialInfos) {
        ThemeListFragment fragment = new ThemeListFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_MATERIAL_INFO, materialInfos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 更新每一项的静态效果显示,通过缩放图片实现
     *
     * @param viewHolder
     * @param index
     *            传入实际的position
     * @param focus
     *            是否有光标旁边且缩放为原始尺寸
     * @param animate
     *            是否显示一个更新动画
     * @param scroll
     *            是否需要显示一个滚动动画,如果传递了true，那么光标必须是可见的
     */
    final void updateItem(ThemeViewHolder viewHolder, int index, boolean focus,
                          boolean animate, boolean scroll) {
        // A null holder means the item is off screen (see getViewHolder), so only its center X is
        // recorded. getItemCenterX gives 0 for positions before the visible range and the list
        // width for positions after it, so the indicator slides in from the matching edge.
        if (viewHolder == null) {
            //获取第一次默认值
            startX = getItemCenterX(index);
            Logger.d(ThemeListFragment.class.getSimpleName(), "setPosition1111:" + startX);
            return;
        }
        ImageView imageView = viewHolder.thumbnail;
        TextView textView = viewHolder.nameText;
        ImageView imageBg = viewHolder.backgroundImage;
        if (imageView == null || textView == null || imageBg == null)
            return;
        // Converts the list position to a theme index by removing the headers, clamped into range.
        int themePos = getThemeIndexAt(index);
        // A focused item shows the theme's description image; any other item shows its icon image.
        loadThemeImage(imageView, themePos, focus);
        if (focus) {
            textView.setVisibility(View.INVISIBLE);
            if (scroll) {
                endX = getItemCenterX(index); //获取最终移动位置
                Logger.d(ThemeListFragment.class.getSimpleName(), "setPosition22:" + endX);
                // 执行光标动画
                imageBg.setTag(themePos);
                animateMove(imageBg, startX, endX);
            } else {
                // 无动画，直接显示光标
                synchronized (syncLock) {
                    Logger.d(ThemeListFragment.class.getSimpleName(), "updateItem mThemeIndex:" + themeIndex
                            + " lThemeIndex:" + themePos);
                    // Shows the highlight only if this row is still the selected theme. A late
                    // update of a row that lost focus therefore leaves it hidden.
                    if (themeIndex == themePos) {
                        imageBg.setVisibility(View.VISIBLE);
                    }
                }

            }
            if (animate) {
                // Grows from scaleFactor to full size, matching the 1.0 matrix set right after.
                startViewAnimation(imageView, createScaleIn());
            }
            setImageScale(imageView, 1.0f);
        } else {
            textView.setVisibility(View.VISIBLE);
            synchronized (syncLock) {
                imageBg.setVisibility(View.INVISIBLE);
            }
            if (animate){
                // This recorded center is the slide start for the focus update that follows.
                // Callers therefore deselect the old item before they select the new one.
                startX = getItemCenterX(index); //获取初始位置
                Logger.d(ThemeListFragment.class.getSimpleName(), "setPosition333:" + startX);
                // Paired with the matrix at scaleFactor set below, so the row visibly shrinks to
                // the unfocused size.
                startViewAnimation(imageView, createScaleOut());
            }
            setImageScale(imageView, scaleFactor);
        }
    }

    /**
     * Reads the theme index that updateItem stored as the view's tag. A view with no tag, or one
     * whose theme is no longer selected, stays hidden.
     */
    void showIfCurrent(View imageBg) {
        if (imageBg != null) {
            // 只有仍是当前选中项时才显示光标
            Integer lThemeIndex = (Integer) imageBg.getTag();
            Logger.d(ThemeListFragment.class.getSimpleName(), "onAnimationEnd mThemeIndex:" + themeIndex
                    + " lThemeIndex:" + lThemeIndex);
            synchronized (syncLock) {
                if (lThemeIndex != null && themeIndex == lThemeIndex) {
                    imageBg.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 启动一个平移动画
    private void animateMove(View imageBg, int x1, int x2) {
        // Cancels any slide still running so the new one starts from the given point.
        indicatorView.clearAnimation();
        Logger.d(ThemeListFragment.class.getSimpleName(), " oldPos:" + x1 + " newPos:" + x2);
        // Converts item centers to the indicator's left edge, because the translation moves the
        // view's origin and not its center.
        x1 -= (indicatorView.getWidth() / 2);
        x2 -= (indicatorView.getWidth() / 2);

        TranslateAnimation ta = new TranslateAnimation(x1, x2, 0, 0);
        // With fill-after off, the indicator does not stay at the end point once the slide
        // finishes.
        ta.setFillAfter(false);

        int viewWidth = listView.getWidth();
        int diff = Math.abs(x2 - x1);
        // Duration grows with distance. On a 720 px list, a 400 px move is over 360 and takes 300
        // ms, a 200 px move is over 180 and takes 200 ms, and anything shorter takes 100 ms.
        int time = 100;

        if (diff > viewWidth / 2)
            time = 300;
        else if (diff > viewWidth / 4)
            time = 200;

        ta.setDuration(time);
        currentView = imageBg;
        indicatorView.startAnimation(ta);
        // The listener gets the tagged background so it can be revealed when the slide ends.
        ta.setAnimationListener(new ThemeAnimationListener(this, imageBg));
    }

    private void startViewAnimation(View v, Animation a) {
        // Clears the previous animation first, so a quick second update replaces the running scale
        // instead of stacking on it.
        v.clearAnimation();
        v.setAnimation(a);
        a.start();
    }

    private void setImageScale(ImageView view, float scaleFactor) {
        Logger.d(ThemeListFragment.class.getSimpleName(), "viewWidth:" + view.getWidth() + " - height:"
                + view.getHeight());
        // setImageMatrix only affects drawing when the scale type is MATRIX.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        Matrix m = new Matrix();
        // Scales around the top center (itemSize/2, 0), the same pivot as the scale animations.
        // Shrunken images stay centered horizontally and aligned at the top.
        m.setScale(scaleFactor, scaleFactor, itemSize / 2, 0);
        view.setImageMatrix(m);
    }

    private void loadThemeImage(ImageView view, int index, boolean highlight) {
        // Null views and out-of-range indexes are ignored, leaving whatever bitmap the view
        // already had.
        if (view == null || index < 0 || index >= themes.size()) {
            return;
        }
        ThemeInfo theme = (ThemeInfo) themes.get(index);
        String filePath = "";
        if (highlight) {
            // iconPath and description are file names inside the theme directory stored in url.
            // isThemeValid required both of them to exist.
            filePath = theme.url + "/" + theme.description;
        } else {
            filePath = theme.url + "/" + theme.iconPath;
        }
        Logger.d(ThemeListFragment.class.getSimpleName(), " filePath:" + filePath);
        Bitmap bmp = loadBitmap(filePath);
        // If the file is missing or decoding fails, the previous image stays.
        if (BitmapUtils.isBitmapValid(bmp)) {
            view.setImageBitmap(bmp);
        }
    }

    /**
     * Swaps in the lock image from assets with its caption, hides the highlight and applies the
     * unfocused scale. Nothing changes if the asset fails to decode.
     */
    void showLockItem(ThemeViewHolder viewHolder) {
        String filePath = "theme/dt07_lock.png";
        Logger.d(ThemeListFragment.class.getSimpleName(), " filePath:" + filePath);
        Bitmap bmp = loadLockBitmap(filePath);
        if (BitmapUtils.isBitmapValid(bmp)) {
            viewHolder.thumbnail.setImageBitmap(bmp);
            viewHolder.nameText.setText("神秘表情");
            viewHolder.backgroundImage.setVisibility(View.INVISIBLE);
            viewHolder.nameText.setVisibility(View.VISIBLE);
            setImageScale(viewHolder.thumbnail, scaleFactor);
        }
    }

    /**
     * Decodes from the app assets and scales to the item dimension; any exception gives null.
     */
    private Bitmap loadLockBitmap(String path) {
        Bitmap result = null;
        try {
            Bitmap temp = BitmapUtils.decodeAsset(FaceFactoryApplication.getInstance(), path);
            float targetSize = FaceFactoryApplication.getInstance().getResources().getDimension(R.dimen.theme_item_size);
            result = BitmapUtils.scale(temp, targetSize, targetSize, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sets index to -1 on every sticker of every theme whose index is 1, 2 or 4 while the first,
     * second or third flag is set. For example, flags (false, true, false) reset only the index-2
     * stickers. With all flags false nothing changes.
     */
    private void resetStickers(boolean weixin, boolean weibo, boolean meitu) {
        if (weixin || weibo || meitu) {
            if (themes != null) {
                for (int i = 0; i < themes.size(); i++) {
                    ThemeInfo info = (ThemeInfo) themes.get(i);
                    if (info.children != null) {
                        for (int m = 0; m < info.children.size(); m++) {
                            GifInfo curInfo = (GifInfo) info.children.get(m);
                            if ((curInfo.index == 1 && weixin)
                                    || (curInfo.index == 2 && weibo)
                                    || (curInfo.index == 4 && meitu)) {
                                // getStickerTypes reports this value, so callers see -1 for the
                                // reset stickers.
                                curInfo.index = -1;
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a new thread that runs FileCleanupTask, which deletes each listed path recursively. A
     * null or empty list starts nothing.
     */
    private void startCopyFiles(ArrayList fileList) {
        if (fileList != null && fileList.size() > 0) {
            Thread copyFileThread = new Thread(new FileCleanupTask(this, fileList));
            copyFileThread.start();
        }
    }

    /**
     * Returns null for an empty path, a missing file or any exception while decoding or scaling.
     * Otherwise it returns the full-size decode scaled to the item dimension.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap result = null;
        try {
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                float targetSize = FaceFactoryApplication.getInstance().getResources().getDimension(R.dimen.theme_item_size);
                Bitmap temp = BitmapUtils.decodeFileFullSize(path);
                result = BitmapUtils.scale(temp, targetSize, targetSize, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A material path is valid only if it is a directory that holds sticker_a.plist plus the icon
     * and description files named in the parsed ThemeInfo.
     */
    private boolean isThemeValid(String sticker, ThemeInfo theme) {
        boolean result = false;
        File stickerFile = new File(sticker);
        if (stickerFile.exists() && stickerFile.isDirectory()) {
            String xmlPath = sticker + File.separator + "sticker_a.plist";
            String iconPath = sticker + File.separator + theme.iconPath;
            String descriPath = sticker + File.separator + theme.description;
            if (MediaFileUtils.fileExists(xmlPath) && MediaFileUtils.fileExists(iconPath)
                    && MediaFileUtils.fileExists(descriPath)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Parses dir/sticker_a.plist. The theme tag supplies name, icon and description (when it has
     * three attributes) or an id followed by those three (otherwise). Sticker tags before the
     * closing stickers tag become GifInfo children. Returns null for an empty path, a missing
     * file, or an XmlPullParserException or IOException.
     */
    private ThemeInfo loadTheme(String sticker) {
        ThemeInfo result = null;
        if (!TextUtils.isEmpty(sticker)) {
            String xmlPath = sticker + File.separator + "sticker_a.plist";
            Logger.d(ThemeListFragment.class.getSimpleName(), "xmlPath:" + xmlPath);

            File xmlFile = new File(xmlPath);
            if (xmlFile != null && xmlFile.exists()) {
                XmlPullParser mParser = Xml.newPullParser();
                InputStream input = null;
                try {
                    input = new FileInputStream(xmlFile);
                    mParser.setInput(input, "UTF-8");
                    ArrayList list = null;
                    ThemeInfo theme = new ThemeInfo(this);
                    while (mParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        switch (mParser.getEventType()) {
                            case XmlPullParser.START_DOCUMENT:

                                break;
                            case XmlPullParser.START_TAG:
                                if (mParser.getName().equals("theme")) {
                                    theme.url = sticker;
                                    // Attributes are read by position, not by name, so their order
                                    // in the file decides which field gets which value.
                                    if (mParser.getAttributeCount() == 3) {
                                        theme.name = mParser.getAttributeValue(0);
                                        theme.iconPath = mParser.getAttributeValue(1);
                                        theme.description = mParser.getAttributeValue(2);
                                    } else {
                                        theme.id = mParser.getAttributeValue(0);
                                        theme.name = mParser.getAttributeValue(1);
                                        theme.iconPath = mParser.getAttributeValue(2);
                                        theme.description = mParser.getAttributeValue(3);
                                    }
                                    // Advances two events past the theme tag. The inner loop then
                                    // checks each event's type and collects only sticker start
                                    // tags.
                                    mParser.next();
                                    mParser.next();
                                    list = new ArrayList();
                                    while (mParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                                        if (mParser.getEventType() == XmlPullParser.START_TAG) {
                                            if (mParser.getName().equals("sticker")) {
                                                GifInfo child = new GifInfo();
                                                // The first attribute is the path. An optional
                                                // second attribute is parsed as a short; a
                                                // non-numeric value throws NumberFormatException,
                                                // which is not among the caught exceptions and
                                                // leaves loadTheme.
                                                child.path = mParser.getAttributeValue(0);
                                                if (mParser.getAttributeCount() == 2) {
                                                    String index = mParser.getAttributeValue(1);
                                                    Short oIndex = new Short(index);
                                                    child.index = oIndex.shortValue();
                                                }
                                                list.add(child);
                                            }
                                        } else if (mParser.getEventType() == XmlPullParser.END_TAG) {
                                            if (mParser.getName().equals("stickers")) {
                                                // Children are attached only when the closing
                                                // stickers tag arrives; without it, theme.children
                                                // stays null.
                                                theme.children = list;
                                                // This break ends only the inner loop. The outer
                                                // loop then advances and runs on to the end of the
                                                // document.
                                                break;
                                            }
                                        } else if (mParser.getEventType() == XmlPullParser.TEXT) {

                                        }

                                        mParser.next();
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:

                                break;
                            case XmlPullParser.TEXT:

                                break;
                        }
                        mParser.next();
                    }
                    if (input != null) {
                        input.close();
                    }
                    // A ThemeInfo is returned even when no theme tag was found, with its fields
                    // left unset.
                    result = theme;
                } catch (XmlPullParserException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Acts only while not unlocked. It runs before loadThemes in onCreate, so the reduced
     * visibleCount limits which numbered folders are loaded.
     */
    private void checkUnlock() {
        if (!unlocked) {
            if (callback != null && callback.isAlipayRequest()) {
                visibleCount--;
                hasLockedItem = false;
            }
        }
    }

    /**
     * Appends the themes parsed from theme1 up to theme<visibleCount>, after the material themes
     * already in the list; folders that fail to parse are skipped without a validity check.
     * Sticker indexes are then reset, either all of them or according to the stored unlock flags.
     */
    private void reloadThemes() {
        if (themes == null)
            themes = new ArrayList(20);
        for (int i = 0; i < visibleCount; i++) {
            ThemeInfo theme = loadTheme(MaterialManager.stickerDir + "/theme" + (i + 1));
            if (theme != null)
                themes.add(theme);
        }
        // 回调确认时全部重置，否则按设置中的解锁状态重置
        if (callback != null && callback.isAlipayRequest())
            resetStickers(true, true, true);
        else
            resetStickers(AppSettings.getInstance().isUnlockWeixin(), AppSettings.getInstance().isUnlockWeibo(),
                    AppSettings.getInstance().isUnlockMyxj());
    }

    /**
     * Rebuilds the list with material themes first and numbered folder themes after. refreshThemes
     * depends on this layout when it keeps the entries from curSize on.
     */
    private void loadThemes() {
        if (themes == null)
            themes = new ArrayList(20);
        else
            themes.clear();
        scanMaterials();
        reloadThemes();
    }

    /**
     * Keeps each material theme that parses and passes isThemeValid. Any other path is removed
     * from materialInfos and deleted in the background.
     */
    private void scanMaterials() {
        if (themes == null)
            themes = new ArrayList(20);
        ArrayList tempList = new ArrayList();
        ThemeInfo theme = null;
        if (materialInfos != null && materialInfos.size() > 0) {
            for (int i = 0; i < materialInfos.size(); i++) {
                String sticker = (String) materialInfos.get(i);
                theme = loadTheme(sticker);
                if (theme != null) {
                    if (!isThemeValid(sticker, theme)) {
                        tempList.add(sticker);
                    } else {
                        themes.add(theme);
                    }
                } else {
                    tempList.add(sticker);
                }
            }
        }

        if (materialInfos != null) {
            // 移除无效的素材路径
            for (int i = 0; i < tempList.size(); i++) {
                if (materialInfos.contains(tempList.get(i))) {
                    materialInfos.remove(tempList.get(i));
                }
            }
        }
        startCopyFiles(tempList);
    }

    /**
     * Maps a list position to the holder of its visible child. Positions outside the visible
     * range, or children with no tag, give null, which updateItem treats as off screen.
     */
    private ThemeViewHolder getViewHolder(int pos) {
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        if (pos < start || pos > end) {
            return null;
        }
        View thumbView = listView.getChildAt(pos - start);
        return (ThemeViewHolder) (thumbView == null ? null : thumbView.getTag());
    }

    /**
     * Reports the restored or default themeIndex to the callback once the adapter is in place.
     */
    private void setupList() {
        listView.setAdapter(adapter);
        listView.setSaveEnabled(false);
        notifyThemeIndex();

        listView.setOnScrollListener(new ThemeScrollListener(this));
    }

    /**
     * Example: with positions 3 to 9 visible, position 1 gives 0, position 12 gives the list
     * width, and position 5 gives the center of child 2 in list coordinates.
     */
    private int getItemCenterX(int pos) {
        int result = 0;
        int startPos = listView.getFirstVisiblePosition();
        int endPos = listView.getLastVisiblePosition();

        if (pos >= startPos) {
            if (pos > endPos) {
                result = listView.getWidth();
            } else {
                View view = listView.getChildAt(pos - startPos);
                if (view != null) {
                    Rect visRect = new Rect();
                    view.getHitRect(visRect);
                    // 取的是相对于列表的坐标
                    int x = visRect.centerX();
                    result = x;
                    Logger.d(ThemeListFragment.class.getSimpleName(), " rectCenter:" + x);
                }
            }
        }
        return result;
    }

    /**
     * Grows from scaleFactor to 1.0 around the top center over 200 ms; used for the newly focused
     * item.
     */
    private ScaleAnimation createScaleIn() {
        ScaleAnimation anim = new ScaleAnimation(scaleFactor, 1.0f, scaleFactor, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setFillAfter(false);
        anim.setDuration(200);
        return anim;
    }

    private ScaleAnimation createScaleOut() {
        // The animation scale multiplies the matrix scale that is applied too. Starting at 1/0.75
        // while the matrix is 0.75, the visible size runs from 1/0.75 × 0.75 = 1.0 down to 0.75
        // over 200 ms.
        float scaleBackX = 1.0f / scaleFactor;
        float scaleBackY = 1.0f / scaleFactor;
        ScaleAnimation anim = new ScaleAnimation(scaleBackX, 1.0f, scaleBackY, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setFillAfter(false);
        anim.setDuration(200);
        return anim;
    }

    private void bindItemClick() {
        listView.setOnItemClickListener(this);
    }

    /**
     * A restored index outside the reloaded list, for example 5 when only 3 themes loaded, falls
     * back to 0. With an empty list it becomes 0.
     */
    private void clampThemeIndex() {
        if (themeIndex < 0 || themeIndex >= themes.size()) {
            themeIndex = 0;
        }
    }

    /**
     * Example with one header and 4 themes: position 0 (the header) gives 0, position 3 gives 2,
     * and position 9 is clamped to 3. With an empty themes list, the upper clamp returns -1.
     */
    private int getThemeIndexAt(int listPos) {
        if (listView != null) {
            listPos -= listView.getHeaderViewsCount();
        }
        if (listPos < 0)
            listPos = 0;
        else if (themes != null && listPos > themes.size() - 1) {
            listPos = themes.size() - 1;
        }
        return listPos;
    }

    /**
     * The inverse of getThemeIndexAt, without clamping: it adds the header count, so theme 2 with
     * one header is position 3.
     */
    final int getListPosition(int themeIndex) {
        if (listView != null) {
            themeIndex += listView.getHeaderViewsCount();
            Logger.d(ThemeListFragment.class.getSimpleName(), "getListViewPositionWithThemeIndex: temp:" + themeIndex
                    + " mThemeIndex:" + this.themeIndex);
        }
        return themeIndex;
    }

    /**
     * Every use of callback checks for null, because onAttach sets it only when the activity
     * implements ThemeSelectionCallback.
     */
    private void notifyThemeIndex() {
        if (callback != null) {
            callback.onItemSelected(themeIndex);
        }
    }

    private void doNothing() {

    }

    private void unlockTypeTwo() {
        AppSettings.getInstance().setUnlockWeibo(true);
        resetStickers(false, true, false);
    }

    private void unlockTypeOne() {
        AppSettings.getInstance().setUnlockWeixin(true);
        resetStickers(true, false, false);
    }

    private void unlockTypeFour() {
        AppSettings.getInstance().setUnlockMyxj(true);
        resetStickers(false, false, true);
    }

    /**
     * Opens the unlock dialog for the locked last theme under the fragment tag lockDialog.
     */
    private void showLockDialog() {
        UnlockDialog newFragment = UnlockDialog.newInstance(3);
        newFragment.show(getFragmentManager(), "lockDialog");
    }

    final void openMaterialCenter() {
        // Records the statistics event before opening MaterialsThemeActivity.
        StatisticsReporter.recordEvent("222013");
        Intent i = new Intent(getActivity(), MaterialsThemeActivity.class);
        // 设置一次性的推荐id
        if (recommendId > 0){
            i.putExtra("recommendId", recommendId);
            recommendId = 0;
        }
        startActivity(i);
    }

    /**
     * Each startLoadTask cancels the previous task before it creates this one.
     */
    private ThumbnailLoadTask loadTask;

    /**
     * headview 中存放的元素
     */
    ImageView lockIcon;
    /**
     * Header views created by addHeaderView. startLoadTask does anything only once both of them
     * exist.
     */
    TextView lockText;

    /**
     * Adds the header only once; later calls find a header and return. The header shifts every
     * theme row by one position, which getThemeIndexAt and getListPosition account for.
     */
    private void addHeaderView() {
        // 检查一下是否有headview
        if (listView != null && listView.getHeaderViewsCount() <= 0) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_material, null);
            // 添加至listview
            listView.addHeaderView(view);
            // 添加控件
            lockIcon = (ImageView) view.findViewById(R.id.materialicon);
            lockIcon.setImageResource(R.drawable.material_lock);
            lockText = (TextView) view.findViewById(R.id.materialtext);
            view.setOnClickListener(new ThemeClickListener(this));
        }
    }

    /**
     * Does nothing before onCreateView has built the header views. Any earlier task is cancelled
     * first.
     */
    private void startLoadTask() {
        if (lockIcon != null && lockText != null) {
            cancelLoadTask();
            loadTask = new ThumbnailLoadTask(this);
            loadTask.execute();
        }
    }

    private void cancelLoadTask() {
        // Clearing recommendId here drops a pending recommendation whenever loading is cancelled
        // or restarted.
        recommendId = 0;
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    private int headerCount() {
        return listView != null ? listView.getHeaderViewsCount() : 0;
    }

    /**
     * @return 当前主题索引
     */
    public int getThemeIndex() {
        return themeIndex;
    }

    /**
     * @param ThemeIndex
     *            要选中的主题索引
     */
    public void setThemeIndex(int ThemeIndex) {
        // Does nothing before the view exists. The old item is shrunk, the index is switched, and
        // then the new item is enlarged with scroll false, so its highlight is shown directly
        // under syncLock instead of after a slide.
        if (listView != null) {
            Logger.d(ThemeListFragment.class.getSimpleName(), "themeIndex:" + ThemeIndex + " getListViewHeaderCount"
                    + headerCount());
            ThemeViewHolder viewHolder;
            // The old position comes from the field themeIndex, which still holds the previous
            // selection at this point.
            int pos = getListPosition(themeIndex);
            int newPos = ThemeIndex + headerCount();
            viewHolder = getViewHolder(pos);
            updateItem(viewHolder, pos, false, true, false);
            themeIndex = ThemeIndex;
            viewHolder = getViewHolder(newPos);
            updateItem(viewHolder, newPos, true, true, false);
            if (newPos < 2) { // 靠前的位置直接滚动到最左边
                listView.setSelection(0);
            } else {
                listView.setSelection(newPos);
            }
        }
    }

    /**
     * With noLock set and the last theme still locked, that theme is left out of the count: 5
     * themes give 4, and 1 or 0 themes give 0.
     */
    public int getCount(boolean noLock) {
        int result = 0;
        if (themes != null) {
            if (hasLockedItem && !unlocked && noLock) {
                int last = themes.size() - 1;
                if (last > 0)
                    result = last;
            } else
                result = themes.size();
        }

        return result;
    }

    /**
     * A theme's directory path serves as its id; null when the index is out of range.
     */
    public String getThemeId(int filterIndex) {
        String id = null;
        if (themes != null && filterIndex >= 0 && filterIndex < themes.size()) {
            ThemeInfo theme = (ThemeInfo) themes.get(filterIndex);
            if (theme != null)
                id = theme.url;
        }
        return id;
    }

    /**
     * Returns the theme's own children list, or null when the index is out of range or the theme
     * had no closing stickers tag.
     */
    public ArrayList getStickers(int filterIndex) {
        ArrayList stickers = null;
        if (themes != null && filterIndex >= 0 && filterIndex < themes.size()) {
            ThemeInfo theme = (ThemeInfo) themes.get(filterIndex);
            if (theme != null)
                stickers = theme.children;
        }
        return stickers;
    }

    /**
     * Rebuilds the material part of themes from the downloaded list. Known paths reuse their
     * ThemeInfo by url, new paths are parsed and validated, and invalid ones are queued for
     * deletion. The list is replaced only if something new was added or the count differs from the
     * previous materialInfos size.
     */
    public void refreshThemes() {
        startLoadTask();
        ArrayList tempList = MaterialThemeDao.getDownloadMaterials(false);
        Logger.d(ThemeListFragment.class.getSimpleName(), "material center:"
                + (tempList != null ? tempList.size() : null) + " curMater"
                + (materialInfos != null ? materialInfos.size() : null));
        boolean isNeedAdd = false;
        // Remembers the selected theme's url so the selection can follow that theme after the list
        // is reordered.
        String currentId = themeIndex < themes.size() ? ((ThemeInfo) themes.get(themeIndex)).url : null;
        ArrayList removeList = new ArrayList();
        ArrayList targetList = new ArrayList();
        int curSize = materialInfos != null ? materialInfos.size() : 0;
        Logger.d(ThemeListFragment.class.getSimpleName(), "material center: beforeDownloadThemeSize" + curSize);
        if (tempList != null) {
            // 查看是否有新增主题
            int findIndex = -1;
            for (int i = 0; i < tempList.size(); i++) {
                String materialInfo = (String) tempList.get(i);
                findIndex = -1;
                for (int j = 0; j < themes.size(); j++) {
                    if (((ThemeInfo) themes.get(j)).url.equals(materialInfo)) {
                        findIndex = j;
                        break;
                    }

                }
                Logger.d(ThemeListFragment.class.getSimpleName(), "material center: materialInfo" + materialInfo
                                + " findIndex:" + findIndex);
                if (findIndex == -1) {
                    ThemeInfo theme = loadTheme(materialInfo);
                    if (theme != null) {
                        if (!isThemeValid(materialInfo, theme)) {
                            removeList.add(materialInfo);
                        } else {
                            targetList.add(theme);
                            isNeedAdd = true;
                        }
                    } else {
                        removeList.add(materialInfo);
                    }
                } else {
                    targetList.add(themes.get(findIndex));
                }
            }
        }

        // Example: 3 materials before and 4 downloaded now, one of them new. targetList holds the
        // 4 material themes, and then themes from index 3 on, the numbered folder themes, are
        // appended after them.
        if (isNeedAdd || curSize != targetList.size()) {
            // 素材列表有变化时重建主题列表
            for (int k = curSize; k < themes.size(); k++) {
                targetList.add(themes.get(k));
            }
            if (tempList != null) {
                for (int k = 0; k < removeList.size(); k++) {
                    if (tempList.contains(removeList.get(k))) {
                        tempList.remove(removeList.get(k));
                    }
                }
            }
            themes = targetList;
            materialInfos = tempList;
            // If the previously selected url is gone, selection falls back to 0. When urls are
            // duplicated, the last match wins.
            themeIndex = 0;
            for (int p = 0; p < themes.size(); p++) {
                if (((ThemeInfo) themes.get(p)).url.equals(currentId)) {
                    themeIndex = p;
                }
            }
            adapter.notifyDataSetChanged();
            notifyThemeIndex();
        }
        // Invalid paths are deleted even when the list is not rebuilt.
        startCopyFiles(removeList);
    }

    public int getStickerCount(int filterIndex) {
        int result = 0;
        if (themes != null && filterIndex >= 0 && filterIndex < themes.size()) {
            ThemeInfo theme = (ThemeInfo) themes.get(filterIndex);
            if (theme != null && theme.children != null) {
                return theme.children.size();
            }
        }

        return result;
    }

    /**
     * Maps each sticker's position to its index value, which is -1 after a reset. Returns null
     * when the index is out of range and an empty map when the theme has no children.
     */
    public SparseIntArray getStickerTypes(int filterIndex) {
        SparseIntArray types = null;
        if (filterIndex >= 0 && filterIndex < themes.size()) {
            ThemeInfo theme = (ThemeInfo) themes.get(filterIndex);
            ArrayList children = theme.children;
            types = new SparseIntArray();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    GifInfo childInfo = (GifInfo) children.get(i);
                    types.put(i, childInfo.index);
                }
            }
        }
        return types;
    }

    /**
     * Menu items 1, 2 and 4 each store one unlock flag and reset the stickers with index 1, 2 or 4
     * respectively across all themes. Item 3 and any other value change nothing.
     */
    public void onMenuAction(int index) {
        switch (index) {
            case 1:
                unlockTypeOne();
                break;
            case 2:
                unlockTypeTwo();
                break;
            case 3:
                doNothing();
                break;
            case 4:
                unlockTypeFour();
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ThemeSelectionCallback) {
            callback = (ThemeSelectionCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // 从销毁前保存的状态恢复
            Logger.d(ThemeListFragment.class.getSimpleName(), "isRestore fragment!!!!");
            themeIndex = savedInstanceState.getInt("filter_index", 0);
            materialInfos = savedInstanceState.getStringArrayList(ARG_MATERIAL_INFO);
        } else {
            themeIndex = 0;
            materialInfos = getArguments().getStringArrayList(ARG_MATERIAL_INFO);
        }
        itemSize = getResources().getDimension(R.dimen.theme_item_size);
        unlocked = AppSettings.getInstance().isUnlockFujian();
        // checkUnlock must run before loadThemes so visibleCount is final. clampThemeIndex runs
        // last because it checks the index against the loaded list.
        checkUnlock();
        loadThemes();
        clampThemeIndex();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.item_theme_detail_panel, null);
        listView = (HorizontalListView) root.findViewById(R.id.listview);
        // The header is added before setupList sets the adapter.
        addHeaderView();
        indicatorView = (ImageView) root.findViewById(R.id.currentimageview);
        bindItemClick();
        setupList();
        return root;
    }

    @Override
    public void onDestroy() {
        // Cancels the load task, detaches the adapter and empties themes. onCreate rebuilds the
        // data when the fragment is created again.
        super.onDestroy();

        cancelLoadTask();

        if (listView != null) {
            listView.setAdapter(null);
        }
        if (themes != null)
            themes.clear();
    }

    @Override
    public void onItemClick(HorizontalAdapterView listView, View view, int pos, long id) {
        // Compares list positions, so clicking the item that is already selected does nothing.
        int start = getListPosition(themeIndex);
        if (!clicking && start != pos) {
            clicking = true;
            // The locked item is the last theme, at position themes.size()-1 plus headers. While
            // it is locked, a click either shows the dialog and stops, or, when the settings flag
            // allows, stores the unlock and goes on to select it.
            if (hasLockedItem && pos == (themes.size() - 1 + headerCount()) && !unlocked) {
                // 未满足解锁条件时弹出解锁对话框
                if (!AppSettings.getInstance().isFujianShowUnlock()) {
                    showLockDialog();
                    clicking = false;
                    return;
                } else {
                    MobclickAgent.onEvent(getActivity(), "unlock_sj_success");
                    ToastHelper.show("主题包解锁成功");
                    if (view.getTag() != null) {
                        ((ThemeViewHolder) view.getTag()).nameText.setText("微信专享");
                    }
                    AppSettings.getInstance().setUnlockFujian(true);
                    unlocked = true;
                }
            }
            ThemeViewHolder viewHolder;
            // The old item is deselected first so that updateItem records its center as startX,
            // which the focus update below uses as the slide start.
            viewHolder = getViewHolder(start);
            updateItem(viewHolder, start, false, true, true);
            themeIndex = getThemeIndexAt(pos);
            viewHolder = (ThemeViewHolder) view.getTag();
            updateItem(viewHolder, pos, true, true, true);
            notifyThemeIndex();
            clicking = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshThemes();
        startLoadTask();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved index is restored in onCreate and then clamped against the reloaded list.
        outState.putInt("filter_index", themeIndex);
        // 解决当系统自动销毁的时候还原该数据
        outState.putStringArrayList(ARG_MATERIAL_INFO, materialInfos);
    }
}
