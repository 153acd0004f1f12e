/*
 * Robolectric tests for the game popup dialog. Each test builds the dialog through chained setters
 * and shows it over a live activity's decor view, then finds the real PopupWindow through the
 * shadow application's latest popup. The first test checks that single-button mode shows the title
 * and content, hides the two-button row and closes on its button. It then checks that two-button
 * mode hides the single button and labels the pair. The second test shows one dialog object twice
 * and checks that the earlier window is closed.
 */
package com.soltavan.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.R;

@RunWith(RobolectricTestRunner.class)
public class GamePopupDlgTest {

	@Test
	public void popupShowsTitleContentAndButtons() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		View parent = game.getWindow().getDecorView();

		// Each setter returns the dialog itself, so the mode, title and content chain up to
		// `show()`. The mode must be set before `show()`, because the button row's visibility is
		// chosen from it.
		new GamePopupDlg(game, 300, 200).SetDlgMode(GamePopupDlg.MODE_BUTTON_1)
				.setDlgTitle("Game over").setDlgContent("You win 300").show(parent, Gravity.CENTER, 0, 0);
		// The dialog does not expose its window, so the shadow of the application is asked for the
		// most recently shown one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View view = popup.getContentView();
		assertEquals("Game over", ((TextView) view.findViewById(R.id.gamepopdlg_title)).getText().toString());
		assertEquals("You win 300", ((TextView) view.findViewById(R.id.gamepopdlg_content)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.linear_gamepopupdlg_button).getVisibility());
		// Clicking the single button must dismiss the window; the assertion after it checks
		// `isShowing()` on the same instance.
		view.findViewById(R.id.btn_popdlg_button).performClick();
		assertFalse(popup.isShowing());

		new GamePopupDlg(game, 300, 200).SetDlgMode(GamePopupDlg.MODE_BUTTON_2)
				.SetButtonText("Again", "Leave").show(parent, Gravity.CENTER, 0, 0);
		// A new dialog made a new window, so it is looked up again rather than reusing the earlier
		// reference.
		view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, view.findViewById(R.id.btn_popdlg_button).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.linear_gamepopupdlg_button).getVisibility());
		assertEquals("Again", ((Button) view.findViewById(R.id.btn_popdlg_button1)).getText().toString());
		assertEquals("Leave", ((Button) view.findViewById(R.id.btn_popdlg_button2)).getText().toString());
	}

	@Test
	public void showingAgainReplacesTheOpenPopup() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		View parent = game.getWindow().getDecorView();
		// The same dialog object is shown twice with different content, so the test checks whether
		// a second `show()` stacks windows or replaces them.
		GamePopupDlg dlg = new GamePopupDlg(game, 300, 200).SetDlgMode(GamePopupDlg.MODE_BUTTON_1);

		dlg.setDlgContent("Your turn").show(parent, Gravity.CENTER, 0, 0);
		PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		dlg.setDlgContent("Time is up").show(parent, Gravity.CENTER, 0, 0);
		PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The first window is closed by the second `show()` alone, without any click.
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		second.getContentView().findViewById(R.id.btn_popdlg_button).performClick();
		assertFalse(second.isShowing());
	}
}
