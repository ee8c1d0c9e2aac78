package com.mivetix.theroomwg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint("ValidFragment")
public class MyFragment1 extends Fragment implements OnKeyListener, DownloadListener{

	/**
	 * A value starting with "http" is loaded as it is; any other value is treated as a path under
	 * the app's files directory.
	 */
	private String webname = "";
	private WebView wv = null;
	private ZoomDensity zoomDensity = null;
	private GuideViewer parent_view = null;
		
	private WebViewClient webClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				boolean ret = true;
				if ( url.contains("www.youtube") ) {
					Intent yintent = new Intent(getActivity().getApplicationContext(),YoutubeShower.class);
					yintent.putExtra("yurl", url);
					yintent.putExtra("web", webname);
					startActivity(yintent);
				} else if( url.contains("play.google.com") ) {
				    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    startActivity(intent);		
				} else if( url.contains("_tapjoy_") ) {
					// Relies on init having set parent_view before any page loads.
					parent_view.openRevmobLink();
				} else {
					view.loadUrl(url);
					ret = false;
				}
				return ret;
			}
	
			@Override
			public void onPageFinished(WebView view,String url){
			}
	};
	
	public void init(GuideViewer gv,String text, String packname) {
		if ( text.startsWith("http") ) 
			webname = text;
		else {
			String path = "file:///data/data/"+packname+"/files/";
			webname = path + text;
		}
		parent_view = gv;
	}
	
	WebView getWebView() {
		return wv;
	}
			
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back moves through the WebView history first and passes on only when there is
				// none, so GuideViewer then shows its quit menu.
				if ( wv.canGoBack() ) {
					wv.goBack();
					handled = true;
				}
				break;
			}
		}

		return handled;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		
		// A null container means the fragment has no view to attach.
		if (container == null) {
			return null;
		}

		//set text size according to screen density 
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int screenDensity = metrics.densityDpi;
		zoomDensity = ZoomDensity.MEDIUM;
		// Any density not listed keeps MEDIUM.
		switch (screenDensity){
		case DisplayMetrics.DENSITY_LOW:
			zoomDensity = ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			zoomDensity = ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			zoomDensity = ZoomDensity.FAR;
			break;
		}
		wv = new WebView(container.getContext());
		wv.loadUrl(webname);		
		WebSettings ws = wv.getSettings(); 
		ws.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		ws.setDefaultZoom(zoomDensity);
		ws.setJavaScriptEnabled(true);
		
		wv.setWebViewClient(webClient);		
		wv.setOnKeyListener(this);
		wv.setDownloadListener(this);
		return wv;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the current page so that a recreated view reopens where the user left off.
		webname = wv.getUrl();
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
	    // Downloads are handed to whichever app handles the URL.
	    Uri uri = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
}
