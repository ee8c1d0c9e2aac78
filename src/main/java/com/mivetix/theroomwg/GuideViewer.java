package com.mivetix.theroomwg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.link.RevMobLink;

import java.io.IOException;
import java.io.InputStream;

/**
 * Single activity that pages through guide fragments and handles the quit menu, the fullscreen ad
 * and the desktop shortcut.
 */
public class GuideViewer extends FragmentActivity {
	
	//------------------ Revmob Values ---------------------
	private RevMob revmob;
	private String revmob_id = IDS.revmob_id;
	/**
	 * Limits the fullscreen ad to one showing per activity instance, whichever of onResume or
	 * onStop comes first.
	 */
	private boolean b_revmob_showed = false;
	
	private String flurry_id = IDS.flurry_id;
	/**
	 * Set by isUpload in seconds, then handed to AppGather, so isUpload must run before the
	 * gatherer is built.
	 */
	private long timestamp = 0;
	
	//----------------  Dialog string ----------------------
	public ProgressDialog mydialog;
	private MyHandler myHandler= new MyHandler(this);
	/**
	 * The item order is the "which" index read in exitOptions; reordering these strings changes
	 * what each choice does.
	 */
	private final CharSequence[] items = {"Star rating" , "YES", "NO", "Get Free Games" };
	
	//----------------- exit flag  for new revmob link -----------------------------
	public RevMobLink link;
	boolean have_revmob_link = false;
	
	//--------------------- View ------------------------------
	protected ViewPager vp ;
	
	//------------------ fragments ---------------------------
	private MyFragment1 fragments[];
	private String mNames[];
	private String mIndex[];
	
	/**
	 * Serves one prebuilt fragment per tab; titles and fragments are matched by position.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {

		private MyFragment1 fragmentList[];
		private String titleList[];

		public myPagerAdapter(FragmentManager fm, MyFragment1 fragmentList[], String titleList[]) {
			super(fm);

			this.fragmentList = fragmentList;
			this.titleList = titleList;
		}

		@Override
		public Fragment getItem(int position) {

			return ((fragmentList == null || (fragmentList.length == 0)) ? null
					: fragmentList[position]);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// Falls back to an empty title when there are fewer titles than fragments.
			return (titleList.length > position ? titleList[position] : "");
		}

		@Override
		public int getCount() {

			// A null list gives zero pages, so getItem is never asked for a position.
			return (fragmentList == null ? 0 : fragmentList.length);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero reacts only to the first press, not to a held key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitOptions();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// RevMob is started on every resume, so openRevmobLink and onStop always find a session
		// once the activity has resumed.
		revmob = RevMob.start(this,revmob_id);
		if ( !b_revmob_showed ) {
			revmob.showFullscreen(this);
			b_revmob_showed = true;
		}
		// The shortcut is sent once; markLoaded stores the flag so later launches skip it.
		if ( isFirstLoad() ) {
			addShortcutToDesktop();
			markLoaded();
		}
		//开始第一次发送信息
		if ( checkNetwork() && isUpload() ) {
			AppGather ag = new AppGather(this, timestamp);
			ag.start();
		}
	}
	
	/**
	 * Non-cancelable, so the dialog closes only through one of its items.
	 */
	private void exitOptions(){
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Quit").setIcon(R.drawable.ic_launcher).setCancelable(false)
				.setItems(items,new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int which){
						switch(which){
						case 0:			
						    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(IDS.gp_url));
						    startActivity(intent);
							break;
						case 1:
							dialog.dismiss();
							GuideViewer.this.finish();
							break;
						case 2:
							dialog.dismiss();
							break;
						case 3:
							openRevmobLink();
							break;
						default:
							break;
						}
					}
				});
		builder.create().show();
	}
	
	/**
	 * The RevMob callbacks go through myHandler as messages, which MyHandler handles; 10102 means
	 * the link is ready and 10101 means it failed and carries the "message" text.
	 */
	public void openRevmobLink(){
		
		final class RevMobLinkListener implements RevMobAdsListener {
			  @Override
			  public void onRevMobAdReceived() {
				    Message msg=new Message();
				    msg.what=10102;
				    myHandler.sendMessage(msg);
			  }
			  @Override
			  public void onRevMobAdNotReceived(String message) {
				    Message msg=new Message();
				    msg.what=10101;
				    Bundle bundle=new Bundle();
				    bundle.putString("message", message);
				    msg.setData(bundle);
				    myHandler.sendMessage(msg);
			  }
			  @Override
			  public void onRevMobAdDisplayed() {   }
			  @Override
			  public void onRevMobAdDismiss() { }
			  @Override
			  public void onRevMobAdClicked() { }
		}
		
		RevMobLinkListener listener = new RevMobLinkListener();
		
		link = revmob.createAdLink(this,listener);
		// The progress dialog is stored before any callback can be handled on this thread, because
		// MyHandler dismisses it.
		mydialog=ProgressDialog.show(this, "Wait", "Loading...", true);
	}
	
	@Override
	public void onStart()
	{
	    super.onStart();
	    FlurryAgent.onStartSession(this, flurry_id);
	}

	@Override
	public void onStop()
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	    // Covers the case where the activity stops before the ad was shown in onResume.
	    if ( !b_revmob_showed ) {
			// onResume has not run yet, so no session has been started.
			revmob = RevMob.start(this,revmob_id);
			revmob.showFullscreen(this);
			b_revmob_showed = true;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabview);
		
		vp = (ViewPager) findViewById(R.id.viewPager);
		
		//create the GuideFragment object
		mNames = getResources().getStringArray(R.array.tab_title);
		mIndex = getResources().getStringArray(R.array.web_index);
		
		// The asset archive is unpacked under the app's files directory, and MyFragment1.init
		// builds its file URLs from the same place.
		String filepath = getFilesDir().getPath()+"/web/archives";
		InputStream fin;
		try {
			HtmlTranser.createWebDir(filepath);
			fin = getAssets().open("web/archives/candy.dat");
			
			HtmlTranser.splitFiles(fin,filepath);
			fin.close();
			
			// Fragments are built only after unpacking, so relative entries in web_index point to
			// files that exist; web_index needs at least as many entries as tab_title.
			fragments = new MyFragment1[mNames.length];
			for ( int i = 0; i < mNames.length; i ++ ) {
					fragments[i] = new MyFragment1();
					fragments[i].init(this, mIndex[i], getPackageName());
			}
			vp.setAdapter( new myPagerAdapter(getSupportFragmentManager(), fragments, mNames ) );				
		}catch (IOException e) {
			Log.d("zwc_debug", "open asset file error");
		} 
	}
	
	/**
	 * The mobile network is checked before Wi-Fi; a connecting state counts as online, and a network
	 * that the device lacks counts as offline.
	 */
	private boolean checkNetwork(){
		boolean b_network = false;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//mobile 3G Data Network
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		State mobile = (mobileInfo == null) ? State.UNKNOWN : mobileInfo.getState();
		//wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State wifi = (wifiInfo == null) ? State.UNKNOWN : wifiInfo.getState();
		if( mobile == State.CONNECTED || mobile==State.CONNECTING) {
			b_network = true;
			//have Data
		} else if( wifi == State.CONNECTED || wifi==State.CONNECTING) {
			b_network = true;
			//have Wifi
		} else {
			b_network = false;
			//no network
		}
		return b_network;
	}
	
	/**
	 * A stored time of 0 means no upload has been recorded yet.
	 */
	private boolean isUpload() {
		boolean ret = false;
		SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		timestamp = System.currentTimeMillis()/1000;
		long save_time = pref.getLong("timestamp", 0);			
		if ( save_time == 0 || (timestamp - save_time)> 72*3600 ) {
			ret = true;
		}
		return ret;
	}
	
	//添加桌面快捷方式
	private void addShortcutToDesktop() {
		// The "duplicate" extra set to false asks the launcher not to add a second icon with the
		// same name.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");   		
		shortcut.putExtra("duplicate", false); 		
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));	
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
				this,R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		
		Intent intent = new Intent(this,this.getClass()).setAction(Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);								
		sendBroadcast(shortcut);    
	}
	
	/**
	 * A missing key counts as a first launch.
	 */
	private boolean isFirstLoad() {
		SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		return pref.getBoolean("isFirst", true);
	}
	
	private void markLoaded() {
		SharedPreferences pref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.putBoolean("isFirst", false);
		// commit writes the value synchronously, so the flag is saved before onResume goes on.
		editor.commit();
	}
}
