/*
 * Shows a prompt card for a GuessBabyInfo: the constructor fills in a prefix, name and image, and
 * a tap opens either a list screen or a cluster screen depending on the info's type. The info
 * object is kept so the click handler can read its id, name and type.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.BabyClusterActivity;
import com.elvevik.gou.GuessBabyListActivity;
import com.elvevik.gou.GuessFindService;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.GuessBabyInfo;

public class GuessBabyView extends LinearLayout implements View.OnClickListener{
	private Logger logger = LoggerFactory.getLogger();

	private GuessBabyInfo mGuessBabyInfo = null;
	
	public GuessBabyView(Context context, GuessBabyInfo ginfo) {
		super(context);
		mGuessBabyInfo = ginfo;
		final ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(LayoutIds.guessBaby,this);
		ImageView guess_title_icon = (ImageView)layout.findViewById(ViewIds.guessTitleIcon);
		TextView guess_title_text = (TextView)layout.findViewById(ViewIds.guessTitleText);
		TextView guess_title_pretext = (TextView)layout.findViewById(ViewIds.guessTitlePretext);
		// The default prefix is used when the info supplies none; a supplied prefix is also logged
		// at debug level.
		String prefix = "你是不是在找";
		if (!TextUtils.isEmpty(ginfo.prefix)) {
			prefix = ginfo.prefix;
			logger.debug("gusess baby prefix：[" + prefix + "]");
		}
		guess_title_pretext.setText(prefix);
		guess_title_text.setText(ginfo.name);
		// The image goes through the shared loader under the "babysnap" key.
		ImageLoader.displayImage("babysnap", mGuessBabyInfo.imgUrl, guess_title_icon);
		this.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The service is started with actionType 1 on every tap, before the type is checked.
		final Intent service_intent = new Intent(getContext(),GuessFindService.class);
		service_intent.putExtra("actionType", 1);	
		getContext().startService(service_intent);
		final String type = mGuessBabyInfo.type;
		// An empty type stops here, so no screen opens and the click event is not logged.
		if (TextUtils.isEmpty(type)) {
			return;
		} else if ("style".equals(type)) {
			final Intent intent = new Intent(getContext(), GuessBabyListActivity.class);
			// NEW_TASK lets the activity start even when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("guessid", mGuessBabyInfo.id);
			intent.putExtra("refer_path", "guessFind.do");
			intent.putExtra("guessname", mGuessBabyInfo.name);
			getContext().startActivity(intent);
		} else if ("cluster".equals(type)) {
			final Intent intent = new Intent(getContext(), BabyClusterActivity.class);			
			intent.putExtra("guessid", mGuessBabyInfo.id);
			intent.putExtra("guessname", mGuessBabyInfo.name);
			intent.putExtra("refer_path", "guessFind.do");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
		// Reached for "style", "cluster" and any other non-empty type; an unknown type opens
		// nothing but is still logged.
		LoggerFactory.onEvent(getContext(), StringIds.statGuessBabyClick);
	}
}
