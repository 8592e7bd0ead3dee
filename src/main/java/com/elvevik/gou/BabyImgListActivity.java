/*
 * Lists the image URLs from the "imgs" extra through ImageListAdapter, and a tap on any row closes
 * the screen. Closing returns the time spent under "remainTime". parseImageRatio derives an
 * image's height-to-width ratio from the size part of its URL.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;

public class BabyImgListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // reads the height/width ratio from a "..._<width>x<height>.<ext>" image url
    double parseImageRatio(String url) {
        double ratio = 0;
        if (url.indexOf("geilicdn") >= 0) {
            try {
                int lastIndex = url.lastIndexOf("_");
                String sizeStr = url.substring(lastIndex + 1, url.lastIndexOf("."));

                String[] result = sizeStr.split("x");

                if (result.length == 2) {
                    int width = Integer.parseInt(result[0]);

                    int height = Integer.parseInt(result[1]);

                    ratio = height / Double.parseDouble(String.valueOf(width));
                }

            } catch (Exception e) {
                log.error("tranfer url error", e);
            }
        }
        return ratio;
    }

    @Override
    public void finish() {
        // The result must be set before super.finish() to reach the caller, and the exit animation
        // follows so that it applies to this close.
        Intent intent = new Intent();
        intent.putExtra("remainTime", getUsedTime());
        setResult(RESULT_OK, intent);
        super.finish();
        this.overridePendingTransition(0, AnimRes.exitTransition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.babyImgList);

        ListView imagesListView = (ListView) findViewById(ViewIds.listView);
        ImageListAdapter adapter = new ImageListAdapter(this,
                getIntent().getStringArrayListExtra("imgs"));
        imagesListView.setAdapter(adapter);

        imagesListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        finish();
    }

}
