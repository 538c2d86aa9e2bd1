package com.daldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// The portal, the splash routing and the nickname sign-in.
public class StartTest extends AppRun {

	@Test
	public void portalShowsSixShowsAndOnlyTheFirstOpensSplash() {
		G_xuanActivity portal = Robolectric.buildActivity(G_xuanActivity.class).setup().get();
		GridView grid = (GridView) portal.findViewById(R.id.list_main_gv);
		assertEquals(6, grid.getAdapter().getCount());
		// A recycled cell shows the icon of the position it now stands for.
		View cell = grid.getAdapter().getView(3, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(R.drawable.main_wldh,
				shadowOf(((ImageView) cell.findViewById(R.id.itemtwo_item_lv)).getDrawable()).getCreatedFromResId());
		next();
		grid.performItemClick(null, 3, 3);
		assertNull(nextActivity());
		grid.performItemClick(null, 0, 0);
		assertEquals(SplashActivity.class.getName(), nextActivity());
		assertTrue(portal.isFinishing());
	}

	@Test
	public void splashOpensSignInWithoutNicknameAndMainTabWithIt() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(TempLoginActivity.class.getName(), nextActivity());
		nickname("ann");
		Robolectric.buildActivity(SplashActivity.class).setup();
		android.content.Intent main = next();
		assertEquals(MainTab.class.getName(), main.getComponent().getClassName());
		assertEquals("ann", main.getStringExtra("usrinfo"));
	}

	@Test
	public void signInNeedsANicknameThenStoresItAndOpensMainTab() {
		app.getSharedPreferences("config", 0).edit().putBoolean("first", false).commit();
		TempLoginActivity login = Robolectric.buildActivity(TempLoginActivity.class).setup().get();
		Button submit = (Button) login.findViewById(R.id.submit_login_btn);
		submit.performClick();
		assertEquals("\u8bf7\u8f93\u5165\u6635\u79f0", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		((EditText) login.findViewById(R.id.username_login_et)).setText(" bob ");
		submit.performClick();
		assertEquals("bob", app.getSharedPreferences("DaldeBex", 0).getString("usr", ""));
		assertEquals(MainTab.class.getName(), nextActivity());
		assertTrue(login.isFinishing());
	}
}
