/*
 * Shows a contact-entry screen pre-filled from the feedback agent's stored user info, plus a
 * last-update label that appears only when a positive timestamp exists. onCreate binds the four
 * views, fills them, opens the soft keyboard when the stored contact is empty, and wires the back
 * and submit listeners. close finishes the activity and, on SDK levels above 4, passes it to a
 * ContactSubmitter.
 */
package com.elvevik.gou.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevik.gou.umeng.common.util.StringUtils;
import com.elvevik.gou.umeng.fb.res.LayoutIds;
import com.elvevik.gou.umeng.fb.res.StringIds;
import com.elvevik.gou.umeng.fb.res.ViewIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactActivity
  extends Activity
{
  private static final String CONTACT_KEY = "plain";
  private ImageView backButton;
  EditText contactEditText = null;
  FeedbackAgent agent;
  private TextView lastUpdateText;
  private ImageView submitButton;

  void close()
  {
    // finish only schedules the activity's destruction, so the submission below still runs on this
    // instance.
    finish();
    // On SDK level 4 or lower the screen closes without submitting anything.
    if (Build.VERSION.SDK_INT > 4)
    {
      ContactSubmitter localContactSubmitter = new ContactSubmitter(this);
      localContactSubmitter.submit(this);
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.contactActivity(this));
    this.agent = new FeedbackAgent(this);
    this.backButton = ((ImageView)findViewById(ViewIds.backButton(this)));
    this.submitButton = ((ImageView)findViewById(ViewIds.submitButton(this)));
    this.contactEditText = ((EditText)findViewById(ViewIds.contactInput(this)));
    this.lastUpdateText = ((TextView)findViewById(ViewIds.lastUpdateText(this)));
    // A null anywhere in the getUserInfo().getContact().get chain lands in the catch below, which
    // skips the rest of this block.
    try
    {
      String contact = (String)this.agent.getUserInfo().getContact().get("plain");
      this.contactEditText.setText(contact);
      long lastUpdateAt = this.agent.getUserInfoLastUpdateAt();
      // A timestamp of zero or less counts as never updated, so the label is hidden.
      if (lastUpdateAt > 0L)
      {
        Date lastUpdateDate = new Date(lastUpdateAt);
        String label = getResources().getString(StringIds.lastUpdateLabel(this));
        TextView localTextView3 = this.lastUpdateText;
        // The label is the resource string followed directly by the locale's default date-time
        // format, with no separator added.
        StringBuilder labelText = new StringBuilder(String.valueOf(label));
        DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
        String date = dateFormat.format(lastUpdateDate);
        labelText.append(date);
        String labelLine = labelText.toString();
        localTextView3.setText(labelLine);
        this.lastUpdateText.setVisibility(View.VISIBLE);
      }
      else
      {
        this.lastUpdateText.setVisibility(View.GONE);
      }
      // With no stored contact, the field takes focus and the keyboard is toggled with 2 as the
      // show flags and 0 as the hide flags.
      if (StringUtils.isEmpty(contact))
      {
        this.contactEditText.requestFocus();
        Object systemService = getSystemService(Context.INPUT_METHOD_SERVICE);
        if (systemService != null)
        {
          InputMethodManager inputMethodManager = (InputMethodManager)systemService;
          inputMethodManager.toggleSoftInput(2,0);
        }
      }
    }
    catch (NullPointerException localNullPointerException)
    {
      localNullPointerException.printStackTrace();
    }
    // These listeners are attached outside the try, so the buttons still work when pre-filling
    // failed.
    this.backButton.setOnClickListener(new BackClickListener(this));
    this.submitButton.setOnClickListener(new SubmitClickListener(this));
  }
}
