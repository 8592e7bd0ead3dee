/*
 * Shows one suit: a cover image with a percentage label while it loads, up to three product
 * thumbnails with their prices, and the summed total price. onViewCreated reads a SuitProduct from
 * the "data" argument and fills four parallel three-slot view arrays. loadCover binds the cover,
 * then each product fills one slot in order. Tapping the cover opens the suit's link through
 * openBrowser. Tapping a thumbnail starts BabyDetailActivity with that single product.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.SuitProduct;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.DensityUtil;
import com.elvevik.gou.util.PriceFormatter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class KDSuitDetailFragment extends BaseFragment {

    /**
     * Set in onViewCreated. The cover's click listener reads its openType later.
     */
    private SuitProduct suitData;
    /**
     * The four arrays are indexed in parallel: slot i holds product i's photo, price row, price
     * text and sign. Their length of 3 caps how many products are shown.
     */
    private ViewGroup[] photoViews = new ViewGroup[3];
    private ViewGroup[] priceRows = new ViewGroup[3];
    private TextView[] priceTexts = new TextView[3];
    private TextView[] equalSigns = new TextView[3];

    private void openDetail(View cover, Product product) {
        // The product is wrapped in a one-element ArrayList under "products", the same extra the
        // list screens send with several products.
        Intent intent = new Intent(getActivity(), BabyDetailActivity.class);

        ArrayList<Product> products = new ArrayList<Product>();
        products.add(product);
        intent.putExtra("products", products);

        startActivity(intent);
    }

    private void loadCover(View view, final String url) {
        final ImageView cover = ((ImageView) view.findViewById(ViewIds.cover_image));

        final TextView loadingText = ((TextView) view.findViewById(ViewIds.cover_progress));
        // The label is hidden only in onLoadingComplete, which also clears the cover's parent
        // background. Failure and cancel leave the label showing.
        loadingText.setText("0%");

        ImageLoader.displayImageWithListener("babydetail", url, cover, 0, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((View) view.getParent()).setBackgroundColor(Color.TRANSPARENT);
                loadingText.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // The listener captures url, but the open type is read from suitData at click time.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBrowser(suitData.openType, url);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.kd_suit_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must not be null here, or this call throws.
        suitData = (SuitProduct) getArguments().getSerializable("data");

        // Without data, the layout stays as inflated, and the total price text is never set.
        if (suitData == null) {
            return;
        }

        photoViews[0] = ((ViewGroup) view.findViewById(ViewIds.photo_1));
        photoViews[1] = ((ViewGroup) view.findViewById(ViewIds.photo_2));
        photoViews[2] = ((ViewGroup) view.findViewById(ViewIds.photo_3));

        priceRows[0] = ((ViewGroup) view.findViewById(ViewIds.price_row_1));
        priceRows[1] = ((ViewGroup) view.findViewById(ViewIds.price_row_2));
        priceRows[2] = ((ViewGroup) view.findViewById(ViewIds.price_row_3));

        priceTexts[0] = ((TextView) view.findViewById(ViewIds.price_text_1));
        priceTexts[1] = ((TextView) view.findViewById(ViewIds.price_text_2));
        priceTexts[2] = ((TextView) view.findViewById(ViewIds.price_text_3));

        equalSigns[0] = ((TextView) view.findViewById(ViewIds.sign_text_1));
        equalSigns[1] = ((TextView) view.findViewById(ViewIds.sign_text_2));
        equalSigns[2] = ((TextView) view.findViewById(ViewIds.sign_text_3));

        loadCover(view, suitData.coverUrl);

        List<Product> products = suitData.products;
        float totalPrice = 0;

        if (products != null && products.size() > 0) {
            
            // The bound is min(3, product count). Five products fill slots 0–2. Two products fill
            // slots 0 and 1, and slot 2 keeps its layout visibility.
            for(int i = 0; i < Math.min(photoViews.length, products.size()); i++){           

                priceRows[i].setVisibility(View.VISIBLE);

                final ViewGroup photoView = photoViews[i];

                ImageView cover = (ImageView) photoView.findViewById(ViewIds.photo_image);
                photoView.setVisibility(View.VISIBLE);

                // Thumbnails load under the "babysnap" tag, while the cover uses "babydetail".
                ImageLoader.displayImage("babysnap", products.get(i).imageUrl, cover);

                priceTexts[i].setText(products.get(i).getPriceText());
                // A price that cannot be parsed adds nothing to the total, though its text from
                // getPriceText is still shown.
                try {
                    totalPrice += Float.parseFloat(products.get(i).price);
                } catch (Exception e) {

                }

                // Only the last filled slot gets "=". With two products, equalSigns[1] shows it.
                if ( i == Math.min(photoViews.length, products.size()) - 1){
                    equalSigns[i].setText("=");
                }
                
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
                // Each thumbnail is a square one fifth of the screen width minus 16 dp, using
                // integer division. For example, a 1080 px screen where 16 dp is 48 px gives (1080
                // − 48) / 5 = 206 px.
                params.height = params.width = (AppUtils.getScreenWidth(AppUtils.getAppContext()) - DensityUtil
                        .dipToPx(AppUtils.getAppContext(), 16.0F)) / 5;
                photoViews[i].setLayoutParams(params);

                // A final copy per iteration, so each click listener opens its own product.
                final Product product = products.get(i);

                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openDetail(photoView, product);
                    }
                });
            }
        }

        TextView price = (TextView) view.findViewById(ViewIds.total_price);
        // With no products or no parsable prices, the total shows 0 formatted by PriceFormatter.
        price.setText("￥" + PriceFormatter.format(totalPrice));
    }
}
