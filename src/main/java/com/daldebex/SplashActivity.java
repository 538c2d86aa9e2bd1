package com.daldebex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SplashActivity extends Activity {
	private SharedPreferences settings;
	private String usrinfo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("DaldeBex", MODE_PRIVATE);
		usrinfo = settings.getString("usr", "");

		// A missing or empty stored "usr" value opens the temporary login screen. Any other value
		// goes to the main tab as the "usrinfo" extra.
		if ("".equals(usrinfo)) {
			ToTempLogin();
		} else {
			ToMain();
		}
	}

	private void ToMain() {
		Intent intent = new Intent(this, MainTab.class);
		intent.putExtra("usrinfo", usrinfo);
		startActivity(intent);
		this.finish();
	}

	private void ToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		this.finish();
	}

	private void ToTempLogin() {
		Intent intent = new Intent(this, TempLoginActivity.class);
		startActivity(intent);
		this.finish();
	}

}
