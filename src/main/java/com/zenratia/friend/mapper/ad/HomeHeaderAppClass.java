/*
 * Bare record with public fields for one promo app's name, package name and icon URL.
 */
package com.zenratia.friend.mapper.ad;

/**
 * One app of the promo feed, as shown in the home screen's header.
 */
public class HomeHeaderAppClass {
	public String app_name, app_pakage_name, app_icon_url;
}
