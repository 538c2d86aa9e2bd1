package com.daldebex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalretix.NewsInfo;

public class NewsActivity extends Activity {
    private WebView webView;
    private NewsInfo info = new NewsInfo();
    private String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        Intent intent = getIntent();
        webView = (WebView) findViewById(R.id.web_view);
        info = (NewsInfo) intent.getSerializableExtra("info");
        if(info!=null){
        	content =getIntent().getStringExtra("content");
        }
        
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);          //支持缩放 
        settings.setBuiltInZoomControls(true);  //启用内置缩放装置 
        settings.setDefaultTextEncodingName("utf-8");
        webView.setWebChromeClient(new ChromeListener());
        webView.setWebViewClient(new ClientListener());
        webView.loadData(content, "text/html", "utf-8");
    }
    
    private class ChromeListener extends WebChromeClient
    {   
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            NewsActivity.this.setProgress(newProgress * 100);
        }
    }
 
    private class ClientListener extends WebViewClient
    {  
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            view.loadUrl(url);    
            return true;
        }   
 
        public void onPageFinished(WebView view, String url)
        {
            NewsActivity.this.setProgressBarVisibility(false);
        }
 
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            NewsActivity.this.setProgressBarVisibility(true);
        }
    }
    
    @Override
    protected void onPause(){
    	super.onPause();
    	webView.removeAllViews();
    	webView.clearCache(true);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	SharedPreferences my_setting = getSharedPreferences(
				"web", MODE_PRIVATE);
    	if(my_setting.getBoolean("first", true)){
    		getApplicationContext().deleteDatabase("webview.db");
        	getApplicationContext().deleteDatabase("webviewCache.db");
        	SharedPreferences.Editor editor = my_setting
					.edit();
			editor.putBoolean("first", false);
			editor.commit();
    	}
    	
    }
}
