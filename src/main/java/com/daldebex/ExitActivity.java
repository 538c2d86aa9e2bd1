package com.daldebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Base of the tab screens: the back key asks before leaving. Inside MainTab the dialog is built on
 * MainTab, and OK finishes MainTab along with this screen.
 */
public class ExitActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private AlertDialog exitDialog() {
		final Activity host = getParent() != null ? getParent() : this;
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		builder.setTitle(R.string.remind);
		builder.setMessage(R.string.exit_confirm);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ExitActivity.this.finish();
				host.finish();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}
}
