package com.daldebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

// The start command (README): finds the launcher activity the way Android does, through the
// manifest's MAIN/LAUNCHER intent, runs it in Robolectric against the stand-in server and prints
// what its screen shows.
public class Launch extends AppRun {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		System.out.println("launcher: " + launcher.activityInfo.name);
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
		idle();
		print(screen.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
	}

	// The name of the drawable resource an image shows, or of the view.
	private static String drawn(ImageView view) {
		int id = shadowOf(view.getDrawable()).getCreatedFromResId();
		return id > 0 ? view.getResources().getResourceEntryName(id)
				: view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			System.out.println(indent + "[image " + drawn((ImageView) view) + "]");
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			System.out.println(indent + list.getCount() + " items:");
			for (int i = 0; i < list.getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "  ");
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
