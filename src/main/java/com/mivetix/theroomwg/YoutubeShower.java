package com.mivetix.theroomwg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class YoutubeShower extends Activity {
	private WebView webview = null;
	/**
	 * Takes the text after "v=" up to the next "&"; "watch?v=abc&t=5" gives "abc".
	 */
	private String parseYID(String yurl){
		int pos = yurl.indexOf("v=");
		String idstring = yurl.substring(pos + 2);
		int bpos = idstring.indexOf("&");
		if ( bpos != -1 )
			idstring = idstring.substring(0,bpos);
		
		return idstring;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The WebView is torn down before the default back handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			webview.stopLoading();
			webview.destroy();
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	// Leaving the screen by any other way pauses the player, and closing it releases the WebView.
	@Override
	public void onPause() {
		super.onPause();
		webview.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	public void onDestroy() {
		webview.stopLoading();
		webview.destroy();
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String yurl = intent.getStringExtra("yurl");
		
		String webname = intent.getStringExtra("web");
		String id = parseYID(yurl);
		setContentView(R.layout.youtube_show);
		webview = (WebView) findViewById(R.id.youtube_view);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// A WebChromeClient is set for the embedded player.
		webview.setWebChromeClient(new WebChromeClient());
		String iframe = generateHtml(id);
		// The guide page is passed as the history URL.
		webview.loadDataWithBaseURL(null, iframe, "text/html", "utf-8",webname);
	}
			
	private String generateHtml(String id) {
		String content = "";
        content += "<html><head>\n";
        content += "<style type=\"text/css\">\n";
        content += "html,body,table,tr,td,div\n";
        content += "{width:100%;height:100%;overflow:hidden;margin:0px;}\n";
        content += "iframe {margin:0px;width:100%;height:100%;overflow:hidden;} ";
        content += "</style>\n";
        content += "</head><body><table><tr> \n";
        content += "<iframe src=\"http://www.youtube.com/embed/";
        // The id is URI-encoded before it goes into the embed URL.
        content += Uri.encode(id) + "\" frameborder=\"0\" allowfullscreen=\"true\" > </iframe> \n";
        content += "</tr></table></body></html> \n";
        return content;
	}
}
