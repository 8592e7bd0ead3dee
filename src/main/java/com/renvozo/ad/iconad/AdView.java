/*
 * Shows one image per ad in an auto-flipping ViewFlipper, and keeps adsList in the same order as
 * the child views so that mWhichChild picks both the visible child and its Ad. Each ad is added
 * through addAdView or addInitialAdView, which decode the image from the ad's file path or
 * resource id. Touches go to a GestureDetector whose tap handler looks up the current ad, reports
 * the click to the listener and runs the ad's action. turnToAd only records a request, and the
 * following showNewestAdIfLoaded applies it and then clears it, so the two must be called in that
 * order. showNext, showPrevious and showLast update mWhichChild in step with the flipper.
 */
package com.renvozo.ad.iconad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class AdView extends ViewFlipper {

    /**
     * Milliseconds between automatic flips, passed to setFlipInterval by both constructors.
     */
    private final int FLIPINTERVAL = 3000;
    /**
     * Entry i belongs to child view i, because both add methods append here right before adding
     * the view; the tap handler depends on this pairing.
     */
    ArrayList<Ad> adsList = new ArrayList<Ad>();
    public boolean needShowNextAfterLoadNewad;
    String TAG = "viewFlipper";
    /**
     * Cleared by turnToAd so that the next showNewestAdIfLoaded skips the jump to the newest ad;
     * that call sets it back to true.
     */
    private boolean needToShowNext = true;
    /**
     * Set together with desIndex by turnToAd, and consumed once by showNewestAdIfLoaded.
     */
    private boolean needTurnToIndex;
    private int desIndex;
    public static final int SLIDE_DIRECTION_LEFT = 0;
    public static final int SLIDE_DIRECTION_RIGHT = 1;

    public interface AdViewListener {
        void onClickAdFirstTime(Ad ad);
        void onSlideAd(Ad oldAd, Ad newAd, int direction);
        void onClickAd(int clickNum, Ad ad);
        void onOpenWithWebview(Ad ad);
    }

    AdViewListener clickListener = null;

    /**
     * Index of the displayed child as tracked by showNext, showPrevious, showLast and
     * showNewestAdIfLoaded; the tap handler uses it to find the tapped ad.
     */
    int mWhichChild;

    public GestureDetector mGestureDetector;

    /**
     * Used for action 1 and as the fallback for action 4, so clickListener must be set before a
     * tap can reach this path.
     */
    final void openWithWebview(Ad ad) {
        clickListener.onOpenWithWebview(ad);
    }

    protected void setAdViewListener(AdViewListener listener) {
        clickListener = listener;
    }

    public AdView(Context context) {
        super(context);
        // Edit mode skips the resource lookup, so layout previews get no slide animations; the
        // animations are looked up by name in the app's own package.
        if (!isInEditMode()) {
            Resources resource = context.getResources();

            int inAniid = resource.getIdentifier("push_right_in", "anim", context.getPackageName());
            int outAniid = resource.getIdentifier("push_left_out", "anim", context.getPackageName());
            setInAnimation(context, inAniid);
            setOutAnimation(context, outAniid);
        }
        setFlipInterval(FLIPINTERVAL);
        mGestureDetector = new GestureDetector(getContext(), new AdGestureDetector(this));
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Resources resource = context.getResources();

            int inAniid = resource.getIdentifier("push_right_in", "anim", context.getPackageName());
            int outAniid = resource.getIdentifier("push_left_out", "anim", context.getPackageName());
            setInAnimation(context, inAniid);
            setOutAnimation(context, outAniid);
        }
        setFlipInterval(FLIPINTERVAL);
        mGestureDetector = new GestureDetector(getContext(), new AdGestureDetector(this));
    }

    /**
     * Uses the file when savePath is non-empty and otherwise the resource id. With neither, it
     * throws IllegalArgumentException; a missing file throws FileNotFoundException; an image that
     * does not decode ends as NullPointerException.
     */
    public void addAdView(final Ad ad) throws FileNotFoundException {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(ad.savePath)) {
            if (ad.imgResourceId != 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), ad.imgResourceId);
            } else {
                throw new IllegalArgumentException("the argument ad hasn't img info");
            }
        } else {
            InputStream in = null;
            in = new FileInputStream(ad.savePath);
            // Decode errors are swallowed here, so they show up as a null bitmap at the check
            // below.
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (Exception e2) {
                    }
            }
        }
        if (bitmap == null || bitmap.getWidth() <= 0) {
            throw new NullPointerException("the ad's bitmap is null");
        }
        // FilletImageView rounds the corners inside setImageBitmap.
        FilletImageView imageView = new FilletImageView(getContext());

        LayoutParams vLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(vLayoutParams);
        imageView.setImageBitmap(bitmap);
        ad.hasShown = true;
        // The list entry is added before the view so that index i matches in both.
        adsList.add(ad);
        addView(imageView);
    }

    /**
     * Same lookup as addAdView, but it builds a plain ImageView without layout params, and decode
     * exceptions propagate instead of being swallowed.
     */
    public void addInitialAdView(final Ad ad) throws FileNotFoundException {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(ad.savePath)) {
            if (ad.imgResourceId != 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), ad.imgResourceId);
            } else {
                throw new IllegalArgumentException("the argument ad hasn't img info");
            }
        } else {
            InputStream in = new FileInputStream(ad.savePath);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (Exception e2) {
                }
            }
        }
        if (bitmap == null || bitmap.getWidth() <= 0) {
            throw new NullPointerException("the ad's bitmap is null");
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bitmap);
        ad.hasShown = true;
        adsList.add(ad);
        super.addView(imageView);
    }

    /**
     * Linear search by equals that skips null entries; any exception is logged and the result is
     * false.
     */
    public boolean hasAdview(Ad ad) {
        try {
            for (int i = 0; i < adsList.size(); i++) {
                Ad needCompared = adsList.get(i);
                if (needCompared != null) {
                    if (needCompared.equals(ad)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, null, e);
        }
        return false;
    }

    static class AdGestureDetector extends GestureDetector.SimpleOnGestureListener {
        final AdView adView;
        AdGestureDetector(AdView adView) {
            this.adView = adView;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Flings are consumed but cause no slide.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Guards against crashes such as IndexOutOfBoundsException
            try {
                Ad ad = adView.adsList.get(adView.mWhichChild);
                if (adView.clickListener != null) {
                    // The listener gets the count before it is increased. For example, a first tap
                    // with clickNum 0 calls onClickAd(0, ad), then onClickAdFirstTime, and leaves
                    // clickNum at 1.
                    adView.clickListener.onClickAd(ad.clickNum, ad);
                    if (ad.clickNum < 1) {
                        adView.clickListener.onClickAdFirstTime(ad);
                    }
                }

                ad.clickNum++;
                // Action 1 goes to the listener's webview. Action 2 views linkUrl. Action 3 starts
                // the ad's stored intent. Action 4 launches ad.packageName. Other values only
                // count the click.
                if (ad.action == 1) {
                    adView.openWithWebview(ad);
                } else if (ad.action == 2) {
                     if (ad.linkUrl != null && !ad.linkUrl.equalsIgnoreCase("")) {
                       Uri uri = Uri.parse(ad.linkUrl);
                       Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                       adView.getContext().startActivity(intent);
                     }
                } else if (ad.action == 3) {
                    if (ad.intent != null) {
                        adView.getContext().startActivity(ad.intent);
                    }
                } else if (ad.action == 4) {
                    if (!TextUtils.isEmpty(ad.packageName)) {
                        try {
                            // This one package gets a VIEW intent bound to it with NEW_TASK; any
                            // other package uses its launch intent. Any exception during the
                            // launch falls back to the webview.
                            if ("com.tencent.mm".equals(ad.packageName)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/r/placeholder"));
                                intent.setPackage(ad.packageName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                adView.getContext().startActivity(intent);
                            } else {
                                Intent intent = adView.getContext().getPackageManager().getLaunchIntentForPackage(ad.packageName);
                                adView.getContext().startActivity(intent);
                            }
                        } catch (Exception e2) {
                            Log.d(adView.TAG, null, e2);
                            adView.openWithWebview(ad);
                        }
                    } else {
                        adView.openWithWebview(ad);
                    }
                }

                // Both the normal path and the caught-exception path return the superclass's
                // result.
                return super.onSingleTapUp(e);
            } catch (Exception ex) {
                Log.d(adView.TAG, null, ex);
            }

            return super.onSingleTapUp(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes through the detector, and its answer decides whether this view consumed
        // the event.
        return mGestureDetector.onTouchEvent(ev);
    }

    protected void removeDetachedView(View child) {
        // Removes the detached child without animation.
        super.removeDetachedView(child, false);
    }

    /**
     * Shows the most recently added ad, because additions always go to the end of adsList.
     */
    public void showLast() {
        int lastAdIndex = adsList.size() - 1;
        this.setDisplayedChild(lastAdIndex);
        mWhichChild = lastAdIndex;
    }

    public void turnToAd(Ad ad) {
        Ad cur = adsList.get(mWhichChild);
        // If the requested ad is already showing, this only suppresses the next jump to the newest
        // ad. If it is not in the list, the jump is suppressed and no target is set. adsList.get
        // throws when mWhichChild is outside the list.
        if (!cur.equals(ad)) {
            needToShowNext = false;
            for (int i = 0; i < adsList.size(); i++) {
                if (adsList.get(i).equals(ad)) {
                    desIndex = i;
                    needTurnToIndex = true;
                    break;
                }
            }
        } else {
            needToShowNext = false;
        }
    }

    public void showNewestAdIfLoaded() {
        // For example, after a third ad is added with no turnToAd, there are 3 children and the
        // flag is true, so child 2 is shown. A pending turnToAd target applies only when the
        // newest-ad jump did not happen.
        if (needToShowNext && getChildCount() > 1) {
            showLast();
        } else if (needTurnToIndex) {
            setDisplayedChild(desIndex);
            mWhichChild = desIndex;
            needTurnToIndex = false;
        }
        needToShowNext = true;
    }

    @Override
    public void showNext() {
        mWhichChild++;
        // Wraps the same way ViewFlipper does: with 3 children, 2 goes to 0.
        if (mWhichChild >= getChildCount()) {
            mWhichChild = 0;
        }
        super.showNext();
    }

    @Override
    public void showPrevious() {
        mWhichChild--;
        // With 3 children, going back from 0 goes to 2.
        if (mWhichChild < 0) {
            mWhichChild = getChildCount() - 1;
        }
        super.showPrevious();
    }
}
