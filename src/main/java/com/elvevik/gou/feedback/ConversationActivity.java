/*
 * Shows the default feedback conversation in a list and lets the user post replies, open the
 * contact screen, or open a buy-help web page. onCreate finds the list and input first and adds
 * the header. Then initFeedback binds a ConversationAdapter and starts a sync with this activity
 * as listener, and after a reply is sent, onSendUserReply refreshes the list. The buy-help button
 * and link both depend on a "buy_help" config entry holding JSON with a "url" field.
 */
package com.elvevik.gou.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.elvevik.gou.BaseActivity;
import com.elvevik.gou.WebViewActivity;
import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.umeng.fb.FeedbackAgent;
import com.elvevik.gou.umeng.fb.model.Conversation;

import java.util.List;

import org.json.JSONObject;

/**
 * 在线反馈—会话界面
 */
public class ConversationActivity extends BaseActivity implements
		View.OnClickListener, Conversation.SyncListener {

	private FeedbackAgent feedbackAgent;
	private Conversation conversation;

	private ListView listView;
	private ConversationAdapter adapter;

	private EditText inputEdit;

	private void initFeedback() {
		try {
			feedbackAgent = new FeedbackAgent(this);
			conversation = feedbackAgent.getDefaultConversation();
			adapter = new ConversationAdapter(this, conversation);
			listView.setAdapter(adapter);

			// Any failure while creating the agent, conversation or adapter, or while starting the
			// sync, closes the activity instead of leaving an empty screen.
			syncConversation();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	private void openContact() {
		Intent intent = new Intent();
		intent.setClass(this, ContactActivity.class);
		startActivity(intent);
	}

	private void sendReply() {
		// Whitespace-only input counts as empty: it is trimmed, rejected with a toast, and nothing
		// is added or synced.
		String content = inputEdit.getEditableText().toString().trim();
		if(!TextUtils.isEmpty(content)){
			inputEdit.getEditableText().clear();
			conversation.addUserReply(content);
			syncConversation();
		}else{
			Toast.makeText(this, "发送信息不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void syncConversation() {
		conversation.sync(this);
	}

	@Override
	public void onReceiveDevReply(List list) {

	}

	@Override
	public void onSendUserReply(List list) {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.conversationActivity);
		inputEdit = (EditText) findViewById(ViewIds.replyEdit);
		listView = (ListView) findViewById(ViewIds.replyList);

		View frontSpace = LayoutInflater.from(this).inflate(LayoutIds.conversationHeader, null);

		// The header is added before initFeedback sets the adapter, which older ListView versions
		// require.
		listView.addHeaderView(frontSpace);

		initFeedback();

		findViewById(ViewIds.focusView).requestFocus();

		findViewById(ViewIds.buyHelp).setOnClickListener(this);
		findViewById(ViewIds.send).setOnClickListener(this);
		findViewById(ViewIds.back).setOnClickListener(this);
		findViewById(ViewIds.contact).setOnClickListener(this);

		// The button is only made visible and animated when the config yields a non-empty url;
		// otherwise it keeps the visibility set by the layout.
		if (!TextUtils.isEmpty(getBuyHelpUrl())) {
			View buyhelp = findViewById(ViewIds.buyHelp);
			buyhelp.setVisibility(View.VISIBLE);
			Animation alphaAnimation = AnimationUtils.loadAnimation(this,
					AnimRes.buyHelpAnim);
			buyhelp.startAnimation(alphaAnimation);
		}

	}

	private void openBuyHelp() {
		String url = getBuyHelpUrl();
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", "购买帮助");
			startActivity(intent);
		}
	}

	private String getBuyHelpUrl() {
		String url = null;
		try {
			// A missing config entry, invalid JSON or an absent "url" key all land in the empty
			// catch, so callers just get null and treat the feature as off.
			String str = AppUtils.getConfig(this, "buy_help");
			JSONObject json = new JSONObject(str);
			url = json.getString("url");
		} catch (Exception e) {
		}
		return url;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == ViewIds.contact) {
			openContact();
		} else if (i == ViewIds.send) {
			sendReply();
		} else if (i == ViewIds.back) {
			finish();
		} else if (i == ViewIds.buyHelp) {
			openBuyHelp();
		}
	}

}
