/*
 * Shows one suit image with an optional description, taking the SuitItem from the "data" argument.
 * The image loads through ImageLoader under the "babydetail" key, with a ProgressCallback given
 * the percentage label and an ImageClickListener set on the image.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.SuitItem;

public class SuitImgFragement extends BaseFragment {

    SuitItem suit;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.suit_img_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing "data" argument leaves the view unbound, though getArguments itself must not
        // be null.
        suit = (SuitItem) getArguments().getSerializable("data");
        if (suit != null) {
            bindViews(view);
        }
    }

    private void bindViews(View view) {
        ImageView iv = (ImageView) view.findViewById(ViewIds.suit_image);
        TextView progress = (TextView) view.findViewById(ViewIds.progress_text);
        TextView desc = (TextView) view.findViewById(ViewIds.description);
        // An empty or null description hides the text view rather than showing a blank line.
        if (TextUtils.isEmpty(suit.description)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(suit.description);
        }
        // The label is reset to 0% before the load starts; the ProgressCallback is handed this
        // label.
        progress.setText("0%");
        ImageLoader.load("babydetail", suit.imageUrl, iv, 0, new ProgressCallback(this, progress));
        iv.setOnClickListener(new ImageClickListener(this));
    }

}
