package com.daldebex;

import android.os.Bundle;

// MainTab's fifth tab: the app's about page.
public class MoreActivity extends ExitActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
	}
}
