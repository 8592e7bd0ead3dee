package com.renvozo.facefactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test (surefire leaves it out): boots the app through its Application, launches the manifest's
 * launcher activity or the one named by -Dstart.activity, with the local server stand-in answering the app's hosts, prints what the screen shows and saves a screenshot under
 * target/. See README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		String name = System.getProperty("start.activity", "");
		if (name.isEmpty()) {
			// The app's own launcher; the shopping module has a launcher entry of its own.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(context.getPackageName());
			for (android.content.pm.ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
				if (name.isEmpty() || info.activityInfo.name.startsWith(context.getPackageName() + ".")) {
					name = info.activityInfo.name;
				}
			}
		}
		Intent intent = new Intent().setClassName(context, name);
		String className = intent.getComponent().getClassName();
		System.out.println("Starting " + className);
		// The app's hosts are answered by the local stand-in server (README).
		com.renvozo.stubserver.LocalServer server = com.renvozo.stubserver.LocalServer.start();
		try {
			show(className, intent);
		} finally {
			server.stop();
		}
	}

	private void show(String className, Intent intent) throws Exception {
		Activity activity;
		try {
			activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (cause.getCause() != null) cause = cause.getCause();
			System.out.println(className + " stopped: " + cause);
			return;
		}
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView();
		print(root, "");
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		if (next != null) System.out.println("It then starts " + next.getComponent());
		int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		String id = view.getId() != View.NO_ID && view.getId() > 0 ? idName(view) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(view.getId());
		}
	}
}
