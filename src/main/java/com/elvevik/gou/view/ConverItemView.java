/*
 * Shows one channel tile in a three-column grid. updateConverData binds a ChannelItem and chooses
 * between an add placeholder (type -1) and a normal tile, whose image URL may be overridden from a
 * local config. A tap builds and runs an Action for the bound item, and a long press is handed to
 * a registered listener along with this view. Click listeners are attached only inside
 * updateConverData, so it must run before onClick or onLongClick can read mConver.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.DimenId;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.action.Action;
import com.elvevik.gou.action.ActionFactory;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.request.ChannelItem;

import org.json.JSONObject;

public class ConverItemView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	private TextView mConverNameView;
	private ImageView mConverImgView;
	LoadImgListener mLoadImgListener;
	private View mConverMaskView;
	private View mRootView;

	private LayoutInflater mInflater;
	private onConverItemLongClickListener mConverItemLongClickListener;
    
	/**
	 * Used only to derive defaultSize, the per-tile width.
	 */
	private static final int COLUMN_NUM = 3;
	private int defaultSize = 90;
	
	public ConverItemView(Context context) {
		this(context, null);
	}

	public ConverItemView(Context context, AttributeSet attrs){
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(LayoutIds.converItem, this);
		mConverImgView = (ImageView)findViewById(ViewIds.converImg);
		mConverNameView = (TextView) findViewById(ViewIds.converName);
		mConverMaskView = findViewById(ViewIds.converMask);
		mRootView = findViewById(ViewIds.converRoot);

		int padding = getResources().getDimensionPixelOffset(DimenId.itemPadding);
		setPadding(padding, padding, padding, padding);
		// Splits the screen width among three columns after four grid gaps; a 1080px screen with
		// 30px spacing gives (1080 - 120) / 3 = 320px, later used as the mask height.
		defaultSize = (AppUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(DimenId.gridSpacing) * 4) / COLUMN_NUM;
	}
	
	private void loadImage(ImageView view, String imgUrl) {
		ImageTag tag = (ImageTag) view.getTag();
		if (tag != null && tag.loaded) {
			if (imgUrl!= null && imgUrl.equals(tag.url)) {
			}
		}
		// Resets the view to the default drawable and stores the requested URL with loaded=false
		// as the view's tag, then starts an asynchronous load whose callback receives both this
		// item and the view.
		view.setImageResource(DrawableIds.imageDefault);
		view.setBackgroundDrawable(null);

		tag = new ImageTag();
		tag.url = imgUrl;
		tag.loaded = false;
		view.setTag(tag);

		ImageLoader.loadImage(getContext(), "constants", imgUrl,
				new ImageLoadCallback(this, view));
	}
	
	public ChannelItem getConverItem() {
		return mConver;
	}

	@Override
	public void onClick(View v) {
		// referPath is written onto the bound item before the Action is built from it.
		mConver.referPath = "listCommodityKind_v3.do";
		Action action = ActionFactory.createAction(getContext(), mConver);
		if (action != null) {
			action.execute(1);
		}
		LoggerFactory.onEventValue(getContext(),
				StringIds.statConverClick, mConver.name);
	}

	@Override
	public boolean onLongClick(View v) {
		// Returns true only when a listener took the long press; otherwise the press is reported
		// as unconsumed.
		boolean res = false;
		if (mConverItemLongClickListener != null) {
			mConverItemLongClickListener.onConverItemLongClick(mConver, this);
			res = true;
		}
		return res;
	}
	
	public void setLoadImgListener(LoadImgListener listener) {
		mLoadImgListener = listener;
	}
	
	public void setonConverItemLongClickListener(onConverItemLongClickListener listener) {
		mConverItemLongClickListener = listener;
	}
	
	public String transCustomerUrl( ChannelItem channelItem ) {
		String url = channelItem.imgUrl;
		// Any failure in reading the config or parsing the JSON keeps the item's own imgUrl.
		try {
			String cfgStr = AppUtils.readConfig(AppUtils.getConfigDir(), "category");
			if (!TextUtils.isEmpty(cfgStr)) {
				JSONObject jo = new JSONObject( cfgStr );
				// With "enable" true the URL is looked up by the item id; a missing key gives an
				// empty string, which the return line turns back into imgUrl.
				if ( jo.optBoolean("enable") ) {
					url = jo.optString( channelItem.id );
				}
			}
		} catch (Exception e) {
		}
		
		return TextUtils.isEmpty(url) ? channelItem.imgUrl : url ;
	}
	
	private ChannelItem mConver;
	public void updateConverData(ChannelItem converItem) {
		mConver = converItem;

		// Only the part before the first '|' is shown, so "Shoes|new" shows "Shoes"; an empty name
		// leaves the previous text in place.
		if(!TextUtils.isEmpty(mConver.name)) {
			int index = mConver.name.indexOf('|');
			if (index < 0) {
				mConverNameView.setText(mConver.name);
			}else {
				mConverNameView.setText(mConver.name.substring(0, index));
			}
		}
		
		// Type -1 is the add tile: only the image gets a click listener, there is no long press
		// and no mask, and the name is cleared.
		if (mConver.type == -1) {
			mConverImgView.setTag(null);
			mConverImgView.setImageResource(DrawableIds.converAdd);
			mConverImgView.setOnClickListener(this);
			mRootView.setBackgroundResource(DrawableIds.converEditBg);
			mConverMaskView.setVisibility(View.GONE);
			mConverNameView.setText("");
		} else {
			// Normal tiles listen on the content area for both click and long press.
			findViewById(ViewIds.converContent).setOnClickListener(this);
			findViewById(ViewIds.converContent).setOnLongClickListener(this);
            loadImage(mConverImgView, transCustomerUrl(mConver));
            // Types 100 and 101 show the mask overlay, whose height is set to the computed tile
            // width.
            mConverMaskView.setVisibility((mConver.type == 101 || mConver.type == 100) ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mConverMaskView.getLayoutParams();
            params.height = defaultSize;
            mConverMaskView.setLayoutParams(params);
		}
	}

	public interface ConverItemListener {
			public void onClick(ConverItemView item);
	}

	public interface LoadImgListener {
			public void onLoadFail();
	}

	public interface   onConverItemLongClickListener
		{
			void  onConverItemLongClick( ChannelItem converItem , View v );
		}
}
