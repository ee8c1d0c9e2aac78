package com.mivetix.theroomwg;

public class IDS {
	/**
	 * These keys are read once when GuideViewer is created.
	 */
	public static String revmob_id = "YOUR_REVMOB_APP_ID";
	
	public static String flurry_id = "YOUR_FLURRY_API_KEY";
	
	public static String gp_url = "https://play.google.com/store/apps/details?id=com.mivetix.theroomwg";
}
