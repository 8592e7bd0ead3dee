package com.renvozo.facefactory.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.renvozo.facefactory.R;
import com.renvozo.util.app.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class SinaOrQzoneShareActivityTest {

    private SinaOrQzoneShareActivity open(int shareType, String text) throws Exception {
        // The app's start screens measure the screen before any share screen opens.
        DeviceUtils.initScreenInfo(Robolectric.buildActivity(Activity.class).setup().get());
        // A saved sticker GIF, as the share sheet hands over: one of the bundled ones.
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.gif");
        try (ZipInputStream zip = new ZipInputStream(
                RuntimeEnvironment.getApplication().getAssets().open("material/materials.zip"))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.getName().endsWith("dt01_00.EFC")) {
                    Files.copy(zip, pic.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    break;
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaOrQzoneShareActivity.class)
                .putExtra("sharePicPath", pic.getPath()).putExtra("shareType", shareType).putExtra("shareText", text);
        return Robolectric.buildActivity(SinaOrQzoneShareActivity.class, intent).setup().get();
    }

    @Test
    public void withoutSignInEachShareTypeShowsTheLoginMessageAndCloses() throws Exception {
        for (int type : new int[] {1001, 1002, 1003}) {
            SinaOrQzoneShareActivity activity = open(type, "看我的表情");
            assertTrue(ShadowToast.showedToast(activity.getString(R.string.redirect_tosinaweibo_login_prompt)));
            assertTrue(activity.isFinishing());
            ShadowToast.reset();
        }
    }

    @Test
    public void aPickedFriendIsMentionedInTheComment() throws Exception {
        SinaOrQzoneShareActivity activity = open(1003, "");
        activity.commentInput.setText("");
        activity.startActivityForResult(new Intent(activity, AtFriendsActivity.class), 0);
        shadowOf(activity).receiveResult(new Intent(activity, AtFriendsActivity.class), 0,
                new Intent().putExtra("name", "小明"));
        assertEquals("@小明 ", activity.commentInput.getText().toString());
    }

    @Test
    public void theFriendPickerFiltersAndReturnsTheName() throws Exception {
        AtFriendsActivity picker = Robolectric.buildActivity(AtFriendsActivity.class).setup().get();
        for (int i = 0; i < 100 && picker.loading; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Not signed in to Weibo: the list holds only the empty row.
        ListView list = picker.friendListView;
        assertEquals(1, list.getAdapter().getCount());

        picker.friendNames = new String[] {"小明", "小红", "大明"};
        picker.searchInput.setText("明");
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = picker.friendListView;
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("大明", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertEquals(0, shadowOf(picker).getResultCode());
        assertEquals("大明", shadowOf(picker).getResultIntent().getStringExtra("name"));

        AtFriendsActivity closed = Robolectric.buildActivity(AtFriendsActivity.class).setup().get();
        closed.findViewById(R.id.top_panel_close_button).performClick();
        assertNull(shadowOf(closed).getResultIntent().getStringExtra("name"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }
}
