package com.daldebex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

public class MainTab extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintable);
		getIntent().getStringExtra("usrinfo");
		zbIntent =  new Intent(this, ZBlistActivity.class);
		dbIntent = new Intent(this, DBlistActivity.class);
		newsIntent = new Intent(this, NewslistActivity.class);
		toupiaoIntent = new Intent(this, PLayerListActivity.class);
		moreIntent = new Intent(this, MoreActivity.class);
		mTabHost = this.getTabHost();
		TabHost.TabSpec tab_zb = mTabHost.newTabSpec("zhibo");
		tab_zb.setIndicator("zhibo");
		tab_zb.setContent(zbIntent);
		mTabHost.addTab(tab_zb);
		TabHost.TabSpec tab_db = mTabHost.newTabSpec("dianbo");
		tab_db.setIndicator("dianbo");
		tab_db.setContent(dbIntent);
		mTabHost.addTab(tab_db);
		TabHost.TabSpec tab_news = mTabHost.newTabSpec("news");
		tab_news.setIndicator("news");
		tab_news.setContent(newsIntent);
		mTabHost.addTab(tab_news);
		TabHost.TabSpec tab_tp = mTabHost.newTabSpec("toupiao");
		tab_tp.setIndicator("toupiao");
		tab_tp.setContent(toupiaoIntent);
		mTabHost.addTab(tab_tp);
		TabHost.TabSpec tab_more = mTabHost.newTabSpec("more");
		tab_more.setIndicator("more");
		tab_more.setContent(moreIntent);
		mTabHost.addTab(tab_more);
		readyradio();
	}

	private TabHost mTabHost;
	private Intent zbIntent;
	private Intent dbIntent;
	private Intent newsIntent;
	private Intent toupiaoIntent;
	private Intent moreIntent;
	private RadioButton[] mButton;

	private void readyradio() {
		RadioGroup mainRadioGroup = (RadioGroup) findViewById(R.id.rg_maintab_radio);
		mButton = new RadioButton[5];
		mButton[0] = (RadioButton) findViewById(R.id.db_maintab_rb);
		mButton[1] = (RadioButton) findViewById(R.id.zb_maintab_rb);
		mButton[2] = (RadioButton) findViewById(R.id.news_maintab_rb);
		mButton[3] = (RadioButton) findViewById(R.id.player_maintab_rb);
		mButton[4] = (RadioButton) findViewById(R.id.more_maintab_rb);
		mainRadioGroup.setOnCheckedChangeListener(new RadioListener(MainTab.this));
	}

	class RadioListener implements RadioGroup.OnCheckedChangeListener {
		private int rbdianbo;
		private int rbzhibo;
		private int rbnews;
		private int rbtoupiao;
		private int rbmore;
		
		public RadioListener (Context context) {
			rbdianbo = mButton[0].getId();
			rbzhibo = mButton[1].getId();
			rbnews = mButton[2].getId();
			rbtoupiao = mButton[3].getId();
			rbmore = mButton[4].getId();
		}
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rbzhibo) {
				mTabHost.setCurrentTabByTag("zhibo");
			} else if (checkedId == rbdianbo) {
				mTabHost.setCurrentTabByTag("dianbo");
			} else if (checkedId == rbnews) {
				mTabHost.setCurrentTabByTag("news");
			} else if (checkedId == rbtoupiao) {
				mTabHost.setCurrentTabByTag("toupiao");
			} else if (checkedId == rbmore) {
				mTabHost.setCurrentTabByTag("more");
			} else {
				mTabHost.setCurrentTabByTag("zhibo");
			}
		} 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
