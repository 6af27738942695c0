/*
 * Static string constants read by the ad and promo screens; nothing here does any work. The fields
 * are public and not final, so any caller can overwrite them at run time.
 */
package com.zenratia.friend.mapper.ad;

/**
 * Ad unit, fonts under assets/ and the links that the screens use.
 */
public class AppHelper {
	public static String admob_interstial_ad_unit = "friend_mapper_interstitial";
	public static String roboto_font_path = "fonts/DejaVuSans.ttf";
	public static String font_path = "fonts/DejaVuSerif.ttf";
	// store page prefix; the package name is appended
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	/**
	 * app_url holds the same prefix as rate_url.
	 */
	public static String app_url = "https://play.google.com/store/apps/details?id=";
	// promo feed of other apps
	public static String home_static_url = "http://backend.example/app/home_static_apps.php";
	public static String market_app_url = "http://backend.example/app/market_apps.php";
}
