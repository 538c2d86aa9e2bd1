package com.daldebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.net.Daldebex;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends Activity {
	private EditText username, password, repass;
	private Button register, login;
	private RegisterListiner mListiner;
	private String userstr, passstr, repassstr, backstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		username = (EditText) findViewById(R.id.username_register_et);
		password = (EditText) findViewById(R.id.password_register_et);
		repass = (EditText) findViewById(R.id.repass_register_et);
		register = (Button) findViewById(R.id.regist_register_btn);
		login = (Button) findViewById(R.id.login_register_btn);
		mListiner = new RegisterListiner(this);
		register.setOnClickListener(mListiner);
		login.setOnClickListener(mListiner);
	}

	/**
	 * One listener serves both buttons, told apart by view identity. The same map is reused on
	 * every click, so each register attempt overwrites the previous username and password entries.
	 */
	class RegisterListiner implements View.OnClickListener {
		private Context mContext;
		private Map<String, String> map;
		private Daldebex daldebex;

		public RegisterListiner(Context context) {
			mContext = context;
			map = new HashMap<String, String>();
			daldebex = new Daldebex();
		}

		@Override
		public void onClick(View v) {
			if (v == register) {
				userstr = username.getText().toString().trim();
				passstr = password.getText().toString().trim();
				repassstr = repass.getText().toString().trim();
				// Both entries are trimmed before comparing, so passwords differing only in
				// surrounding spaces count as equal. On a mismatch nothing is sent.
				if (passstr.equals(repassstr)) {
					map.put("username", userstr);
					map.put("password", passstr);
					backstr = daldebex.Register(map);
				} else {
					Toast.makeText(mContext, R.string.password_failed,
							Toast.LENGTH_SHORT).show();
				}
			} else if (v == login) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				// Finishing keeps this screen off the back stack once login opens.
				RegistActivity.this.finish();
			}
		}

	}
}
