/*
 * Shows a screen whose button opens Taobao through AppUtils and logs a register-click event. The
 * description text is replaced by the "des" field of the "taobao_reg" config JSON whenever that
 * field is non-empty.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvevik.gou.bind.Events;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;

import org.json.JSONObject;

public class RegTaobaoActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		AppUtils.openTaobao(this);
		LoggerFactory.logEvent(this, Events.TB_REGISTER_CLICK);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_reg_taobao);
		
		findViewById(Ids.back).setOnClickListener(this.backClickListener);
		findViewById(Ids.reg_taobao_button).setOnClickListener(this);
		
		// Any failure here, such as a missing or malformed config string, is swallowed and the
		// layout's own text stays.
		try{
			String json=AppUtils.getConfig(this, "taobao_reg");
			JSONObject obj=new JSONObject(json);
			String hint=obj.optString("des");
			if(!TextUtils.isEmpty(hint)){
				((TextView)findViewById(Ids.reg_taobao_desc)).setText(hint);
			}
		}catch (Exception e) {
		}
	}
}
