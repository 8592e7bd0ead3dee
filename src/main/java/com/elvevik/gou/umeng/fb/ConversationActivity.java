/*
 * Displays the default feedback conversation in a list whose rows come from ReplyAdapter, with a
 * hidden header above the rows and touch and scroll listeners attached to the list. onCreate
 * creates the agent and conversation before building the adapter, because the adapter reads
 * activity.conversation on every call. It then starts a sync whose callback receives this
 * activity. The contact entry is hidden once the user info has a positive last-update time. Any
 * exception during setup prints a trace and finishes the activity.
 */
package com.elvevik.gou.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elvevik.gou.umeng.fb.res.LayoutIds;
import com.elvevik.gou.umeng.fb.res.ViewIds;
import com.elvevik.gou.umeng.fb.model.Conversation;

public class ConversationActivity
  extends Activity
{
  private static final String TAG = ConversationActivity.class.getName();
  private FeedbackAgent agent;
  Conversation conversation = null;
  RelativeLayout headerView = null;
  int headerHeight = 0;
  ListView listView = null;
  ReplyAdapter replyAdapter = null;
  EditText replyEditText = null;
  int savedPaddingTop = 0;
  int scrollState = 0;

  /**
   * 测量view
   */
  private void measureView(View view)
  {
    // A view without layout params is measured as match-parent width (-1) and wrap-content height
    // (-2).
    ViewGroup.LayoutParams localLayoutParams = view.getLayoutParams();
    if (localLayoutParams == null)
      localLayoutParams = new ViewGroup.LayoutParams(-1, -2);
    // The width spec is derived from a zero parent spec and zero padding.
    int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, localLayoutParams.width);
    int height = localLayoutParams.height;
    int heightSpec;
    // A positive explicit height is measured exactly; wrap or match height is measured
    // unspecified, so the view reports its natural height.
    if (height > 0)
      heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    else
      heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    view.measure(childMeasureSpec, heightSpec);
  }

  private void setupHeader()
  {
    LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The list is passed as parent only to resolve layout params; attachToRoot is false because
    // addHeaderView adds it.
    View inflatedHeader = inflater.inflate(LayoutIds.listHeader(this), listView, false);
    headerView = (RelativeLayout)inflatedHeader;
    listView.addHeaderView(headerView);
    measureView(headerView);
    headerHeight = headerView.getMeasuredHeight();
    savedPaddingTop = headerView.getPaddingTop();
    // A negative top padding equal to the measured height pushes the header fully above the list;
    // for example, a 120 px header gets padding -120. The original padding is kept in
    // savedPaddingTop.
    headerView.setPadding(headerView.getPaddingLeft(), -headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
    headerView.setVisibility(View.GONE);
    listView.setOnTouchListener(new ConversationTouchListener(this));
    listView.setOnScrollListener(new ConversationScrollListener(this));
  }

  void syncConversation()
  {
    conversation.sync(new ConversationSyncCallback(this));
  }

  /**
   * 创建一个新的对话界面
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.conversationActivity(this));
    try
    {
      agent = new FeedbackAgent(this);
      conversation = agent.getDefaultConversation();
      // The local shadows the field, but both point to the same view after the assignment.
      ListView listView = (ListView)findViewById(ViewIds.conversationList(this));
      this.listView = listView;
      // The header is added before setAdapter, the order older ListView versions require.
      setupHeader();
      replyAdapter = new ReplyAdapter(this, this);
      listView.setAdapter(replyAdapter);
      syncConversation();
      View contactEntryView = findViewById(ViewIds.contactEntry(this));
      contactEntryView.setOnClickListener(new RefreshClickListener(this));
      long lastUpdateAt = agent.getUserInfoLastUpdateAt();
      if (lastUpdateAt > 0L)
        contactEntryView.setVisibility(View.GONE);
      findViewById(ViewIds.backButton(this)).setOnClickListener(new ReplyClickListener(this));
      replyEditText = (EditText)findViewById(ViewIds.replyContent(this));
      findViewById(ViewIds.sendButton(this)).setOnClickListener(new SendClickListener(this));
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      finish();
    }
  }
}
