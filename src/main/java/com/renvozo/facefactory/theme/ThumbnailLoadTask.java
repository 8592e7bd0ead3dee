/*
 * Background task that loads the recommended material from MaterialsManager as a thumbnail for the
 * lock tile of ThemeListFragment. doInBackground builds a GifDrawable for .mtg and .gif files, or
 * a sampled RGB_565 bitmap otherwise, and publishes the material id. onProgressUpdate stores that
 * id as the owner's recommendId. onPostExecute puts the drawable on lockIcon. When nothing loaded,
 * it falls back to the add icon and shows lockText.
 */
package com.renvozo.facefactory.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvozo.facefactory.MaterialsCenter.Material;
import com.renvozo.facefactory.MaterialsCenter.MaterialsManager;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.gif.GifAsyncTask;
import com.renvozo.facefactory.support.DensityUtil;
import com.renvozo.facefactory.support.ResourceIndexHelper;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.renvozo.gif.GifDrawable;

import java.io.IOException;

class ThumbnailLoadTask extends GifAsyncTask<Void, Integer, Drawable> {

    final ThemeListFragment owner;

    ThumbnailLoadTask(final ThemeListFragment owner){
        this.owner = owner;
    }
    
    protected Drawable loadThumbnail(Void... params) {
        Material material = MaterialsManager
                .getRecommend((Context) owner.getActivity(), AppConfig.isTestMode(owner.getResources()));
        // With no recommended material or no local path, the result is null and no id is
        // published, so recommendId keeps its old value.
        if (material != null && material.getLocalPath() != null) {
            Bitmap bitmap = null;
            Drawable drawable = null;
            boolean isNativeGif = false;
            // The extension check ignores case, so "x.GIF" also counts as a native GIF.
            if (material.getLocalPath().toLowerCase().endsWith(".mtg")
                    || material.getLocalPath().toLowerCase().endsWith(".gif")) {
                isNativeGif = true;
            }
            if (isNativeGif) {
                // An IOException leaves drawable null, which leads to the fallback icon. The
                // material id is still published.
                try {
                    drawable = new GifDrawable(material.getLocalPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // RGB_565 uses two bytes per pixel and no alpha. The same toResourceIndex(55)
                // value is used for both requested dimensions.
                bitmap = ShareUtil.decodeSampledBitmap(material.getLocalPath(),
                        ResourceIndexHelper.toResourceIndex(55), ResourceIndexHelper.toResourceIndex(55),
                        Bitmap.Config.RGB_565);
                // A null or already recycled bitmap is treated as a failed load, and the fallback
                // icon is shown.
                if(bitmap == null || bitmap.isRecycled()){
                    drawable = null;
                }else{
                    drawable = new BitmapDrawable(owner.getResources(), bitmap);
                }
                
            }
            publishProgress(material.getMaterialId());
            return drawable;
        }
        return null;
    }

    protected void showThumbnail(Drawable drawable) {
        // Nothing changes if the task was cancelled, the fragment is detached, its activity is
        // finishing or the lock icon has not been built. lockText is used on the assumption that
        // it exists whenever lockIcon does.
        if (!isCancelled() && owner.getActivity() != null && !owner.getActivity() .isFinishing() && owner.lockIcon != null) {
            if (drawable != null) {
                // lockIcon's layout params must be LinearLayout.LayoutParams. A loaded thumbnail
                // gets a 12dp bottom margin and the lock text is hidden. The fallback below resets
                // the margins to zero and shows the text.
                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) owner.lockIcon
                        .getLayoutParams();
                params.setMargins(0, 0, 0, DensityUtil.dpToPx(12.0F));
                owner.lockIcon.setLayoutParams(params);
                owner.lockText.setVisibility(View.GONE);
                owner.lockIcon.setImageDrawable(drawable);
            } else {
                owner.lockIcon.setImageResource(R.drawable.theme_add_icon);
                android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) owner.lockIcon
                        .getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                owner.lockIcon.setLayoutParams(params);
                owner.lockText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPostExecute(Drawable result) {
        showThumbnail(result);
    }

    /**
     * Only the first value is used, and an empty call changes nothing.
     */
    protected void setSelectedIndex(Integer... values) {
        if (values.length > 0) {
            owner.recommendId = values[0];
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        setSelectedIndex(values);
    }

    @Override
    protected Drawable doInBackground(Void... params) {
        return loadThumbnail(params);
    }

}
