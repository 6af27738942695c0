/*
 * Holds no screen logic: only the nested AdData record and one process-wide static list of them.
 */
package com.zenratia.friend.mapper.ad;

import java.util.ArrayList;

/**
 * Holds the promo feed's apps for the home screen.
 */
public class TapToStartActivity {

	public static class AdData {
		/**
		 * Shared by every caller in the process. setArrAdData swaps the list reference without
		 * copying it, so later changes to the list passed in also show here.
		 */
		static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
		String app_name, package_name, app_icon;

		public static void setArrAdData(ArrayList<AdData> arrAdData) {
			AdData.arrAdData = arrAdData;
		}
		public String getApp_name() {
			return app_name;
		}
		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}
		public String getPackage_name() {
			return package_name;
		}
		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
		public String getApp_icon() {
			return app_icon;
		}
		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
	}
}
