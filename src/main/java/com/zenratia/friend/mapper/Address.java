/*
 * Plain holder for one user's newest location: coordinates, the geocoded address line, the user
 * id, the time and date strings, first and last name, and a map image. The fields are
 * package-private, so code in the same package can also read or write them directly. The setters
 * do no checks. A field never set keeps its Java default: 0.0 for the coordinates and null for the
 * rest.
 */
package com.zenratia.friend.mapper;

import android.graphics.Bitmap;

/**
 * The newest location of one user, as shown in the friend list and on the map.
 */
public class Address {
	double LATITUDE, LONGITUDE;
	String ADD, UID, TIME, DATE, FNAME, LNAME;
	Bitmap MAPIMG;

	public double getLATITUDE() {
		return LATITUDE;
	}
	public void setLATITUDE(double lATITUDE) {
		LATITUDE = lATITUDE;
	}
	public double getLONGITUDE() {
		return LONGITUDE;
	}
	public void setLONGITUDE(double lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}
	public String getADD() {
		return ADD;
	}
	public void setADD(String aDD) {
		ADD = aDD;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getTIME() {
		return TIME;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	public String getDATE() {
		return DATE;
	}
	public void setDATE(String dATE) {
		DATE = dATE;
	}
	public String getFNAME() {
		return FNAME;
	}
	public void setFNAME(String fNAME) {
		FNAME = fNAME;
	}
	public String getLNAME() {
		return LNAME;
	}
	public void setLNAME(String lNAME) {
		LNAME = lNAME;
	}
	public Bitmap getMAPIMG() {
		return MAPIMG;
	}
	public void setMAPIMG(Bitmap mAPIMG) {
		MAPIMG = mAPIMG;
	}
}
