/*
 * Shows one image from the url extra through ImageLoader and lets the user save it. Tapping the
 * image closes the activity with the exit animation. The save button reads the bitmap back from
 * the same cache type used for display (default babydetail). It writes the bitmap as a .jpg in a
 * fixed folder under the SD card root and asks the media scanner to index it.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ApkNameUtil;
import com.elvevik.gou.image.CachedImage;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.util.ErrorLogUploader;

import java.io.File;

public class ImageViewActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.imageView);
		String imageUrl = getIntent().getStringExtra("url");
		// Without a url there is nothing to load, so the activity closes before any view is wired.
		if(TextUtils.isEmpty(imageUrl)) {
			finish();
			return;
		}
		ImageView largeView = (ImageView) findViewById(ViewIds.largeImage);
		String cacheType = getIntent().getStringExtra("cacheType");
		if(TextUtils.isEmpty(cacheType))
			cacheType =  "babydetail";
		ImageLoader.loadImage(cacheType, imageUrl,largeView);
		largeView.setOnClickListener(this);
		findViewById(ViewIds.saveButton).setOnClickListener(this);
	}
	@Override
	public void finish() {
		// The exit animation is applied on every finish, including the one in onCreate.
		super.finish();
		overridePendingTransition(0, AnimRes.exit);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id ==  ViewIds.largeImage) {
			finish();
		}else if(id == ViewIds.saveButton) {
			saveImage();
		}
	}
	private void saveImage() {
		// Reads the same extras and default as onCreate, so the cache lookup uses the key the
		// image was loaded under; before loading finishes, there is no bitmap and a retry toast
		// appears.
		String imageUrl = getIntent().getStringExtra("url");
		String cacheType = getIntent().getStringExtra("cacheType");
		if(TextUtils.isEmpty(cacheType))
			cacheType =  "babydetail";
		CachedImage dpImage = ImageLoader.getCachedImage(cacheType, imageUrl);
		Bitmap bitmap = null;
		if(dpImage != null)
			bitmap = dpImage.getBitmap();
		if(bitmap != null){
			String sPath = ApkNameUtil.getSdcardRoot();
			if(TextUtils.isEmpty(sPath)){
				Toast.makeText(this, "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_LONG).show();
			}else{
				String dPath = sPath+File.separator+"美丽购";
				String fName = ApkNameUtil.getFileName(imageUrl)+".jpg";
				File file = new File(dPath,fName);
				boolean succeed = false;
				// The file name comes from the URL, so an existing file counts as success and is
				// not rewritten.
				if(file.exists()){
					succeed = true;
				}else{
					succeed = ErrorLogUploader.writeFile(dPath,fName ,ApkNameUtil.toBytes(bitmap));
				}
				if(succeed){
					Toast.makeText(this, "图片已保存，请在手机相册【美丽购】中查看", Toast.LENGTH_SHORT).show();
					// The scan broadcast lets gallery apps see the saved file.
					if(file.exists()) {
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					}
				}else{
					Toast.makeText(this, "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_SHORT).show();
				}
			}
		} else{
			Toast.makeText(this, "图片尚未加载，请稍候重试", Toast.LENGTH_SHORT).show();
		}
	}
}
