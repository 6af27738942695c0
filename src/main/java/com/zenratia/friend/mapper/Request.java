/*
 * Plain data holder for a request linking a sender id, a recipient id and a code, with an optional
 * integer id; getters and setters give direct access to each field.
 */
package com.zenratia.friend.mapper;

public class Request {
	int REQID;
	String TOID,FROMID,CODE;;
	
	public Request(){}
	
	public Request(int req_id, String to_id, String from_id, String code) {
		super();
		this.REQID = req_id;
		this.TOID = to_id;
		this.FROMID = from_id;
		this.CODE = code;
	}
	
	/**
	 * Leaves REQID at its default of 0, for requests not yet given an id.
	 */
	public Request(String to_id, String from_id, String code) {
		super();
		
		this.TOID = to_id;
		this.FROMID = from_id;
		this.CODE = code;
	}
	
	public int getREQID() {
		return REQID;
	}
	public void setREQID(int rEQID) {
		REQID = rEQID;
	}
	public String getTOID() {
		return TOID;
	}
	public void setTOID(String tOID) {
		TOID = tOID;
	}
	public String getFROMID() {
		return FROMID;
	}
	public void setFROMID(String fROMID) {
		FROMID = fROMID;
	}
	public String getCODE() {
		return CODE;
	}
	public void setCODE(String cODE) {
		CODE = cODE;
	}
	
	
}
