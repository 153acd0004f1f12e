// Stand-in for the Android device: starts the plaza (GameMainActivity) under Robolectric, prints its views and writes a PNG of it.
package com.ralsavan.host;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralsavan.ui.GameMainActivity;

import gameserver.GameServer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPlaza {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartPlaza.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		GameServer.start();
		GameMainActivity plaza = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		show(plaza, "target/plaza.png");
		for (String tab : new String[] { "tab_hothistroy", "tab_gamelist", "tab_gameoption" }) {
			System.out.println("-- tab page " + tab);
			print(plaza.getLocalActivityManager().getActivity(tab).getWindow().getDecorView(), "  ");
		}
	}

	/** Prints the activity's views and writes its screen as a PNG. */
	public static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName());
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(png);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen written to " + file.getAbsolutePath());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Exception e) {
				// an id of the framework's own views
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		System.out.println(line);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				print(group.getChildAt(i), indent + "  ");
		}
	}
}
