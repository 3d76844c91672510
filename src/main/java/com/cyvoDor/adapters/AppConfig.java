package com.cyvoDor.adapters;

/**
 * The backend's addresses, all built from one base address. The JVM system property
 * "cyvodor.server" points it elsewhere (runs and tests point it at the stand-in on this machine);
 * without it, the backend stand-in's default address on localhost is used.
 */
public class AppConfig {

	public static final String server = System.getProperty("cyvodor.server", "http://localhost:8080/");

	public static String url_login = server + "login";
	public static String url_image = server + "images/";
	public static String url_loaddetails = server + "loaddetails";
	public static String url_chkstatus = server + "chkstatus";
	public static String url_insertnewload = server + "insertnewload";
	public static String url_updateotp = server + "updateotp";
	public static String url_updateload = server + "updateload";
	public static String url_updatereportout = server + "updatereportout";
	public static String url_updatereportin = server + "updatereportin";
	public static String url_updateunloadotp = server + "updateunloadotp";
	public static String url_updateunload = server + "updateunload";
	public static String url_updatedropreportout = server + "updatedropreportout";

	// PubNub keys of the location channel
	public static final String PUBNUB_PUBLISH_KEY = "demo";
	public static final String PUBNUB_SUBSCRIBE_KEY = "demo";
}
