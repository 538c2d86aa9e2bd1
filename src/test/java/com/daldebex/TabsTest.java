package com.daldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

// MainTab's five tabs, the about page and the back key's exit dialog.
public class TabsTest extends AppRun {

	private MainTab tabs() {
		return Robolectric.buildActivity(MainTab.class).setup().get();
	}

	@Test
	public void radioButtonsSwitchTheTabs() {
		MainTab tabs = tabs();
		assertEquals(ZBlistActivity.class, tabs.getLocalActivityManager().getCurrentActivity().getClass());
		int[] buttons = { R.id.db_maintab_rb, R.id.news_maintab_rb, R.id.player_maintab_rb,
				R.id.more_maintab_rb, R.id.zb_maintab_rb };
		Class<?>[] screens = { DBlistActivity.class, NewslistActivity.class,
				PLayerListActivity.class, MoreActivity.class, ZBlistActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			((RadioButton) tabs.findViewById(buttons[i])).setChecked(true);
			idle();
			assertEquals(screens[i], tabs.getLocalActivityManager().getCurrentActivity().getClass());
			if (screens[i] == MoreActivity.class) {
				TextView owner = (TextView) tabs.getLocalActivityManager().getCurrentActivity().findViewById(R.id.owner);
				assertEquals("Owner: the station", owner.getText().toString());
			}
		}
	}

	@Test
	public void backKeyAsksBeforeLeavingTheTabs() {
		MainTab tabs = tabs();
		Activity screen = tabs.getLocalActivityManager().getCurrentActivity();
		// Android's LocalActivityManager makes MainTab the parent; Robolectric's shadow keeps its own.
		shadowOf(screen).setParent(tabs);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.exit_confirm), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(tabs.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(tabs.isFinishing());
	}
}
