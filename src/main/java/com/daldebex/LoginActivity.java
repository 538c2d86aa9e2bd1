package com.daldebex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.net.Daldebex;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity {
	private EditText username;
	private EditText password;
	private Button regist;
	private Button subimt;
	private Button find;
	private LoginListener mListener;
	private String passstr;
	private String backstr;
	private String string = "";
	private String userstr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Intent intent = getIntent();
		string = getString(R.string.phone) + intent.getStringExtra("phone");
		string = string + "id" + intent.getStringExtra("info");
		string = string + "wifi" + intent.getStringExtra("wifi");
		string = string + "mobile" + intent.getStringExtra("mobile");
		userstr = intent.getStringExtra("phone");
		username = (EditText) findViewById(R.id.username_login_et);
		password = (EditText) findViewById(R.id.pass_login_et);
		regist = (Button) findViewById(R.id.regist_login_btn);
		subimt = (Button) findViewById(R.id.submit_login_btn);
		find = (Button) findViewById(R.id.find_login_btn);
		username.setText(userstr);
		mListener = new LoginListener(this);
		regist.setOnClickListener(mListener);
		subimt.setOnClickListener(mListener);
		find.setOnClickListener(mListener);
	}
	
	class LoginListener implements View.OnClickListener {
		private Context mContext;
		private Map<String, String> map;
		private Daldebex daldebex;
		public LoginListener(Context context) {
			mContext = context;
			map = new HashMap<String, String>();
			daldebex = new Daldebex();
		}
		
		@Override
		public void onClick(View v) {
			if (v==regist){
				Intent intent = new Intent(mContext, RegistActivity.class);
				intent.putExtra("username", userstr);
				startActivity(intent);
				LoginActivity.this.finish();
			} else if (v==subimt) {
				passstr = password.getText().toString().trim();
				map.put("username", username.getText().toString().trim());
				map.put("password", passstr);
				backstr = daldebex.Login(map);
			}
		}
		
	}
}
