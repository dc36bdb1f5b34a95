package com.valleren.travel.model;

import org.json.JSONObject;

/**
 * One stop of a train: station, arrival, departure and stay, as the server's text.
 */
public class TrainStationInfo {

	private String stationName;

	/**
	 * 到达时间
	 */
	private String inTime;

	/**
	 * 发车时间
	 */
	private String outTime;

	/**
	 * 停留时间
	 */
	private String stopTime;

	public TrainStationInfo(JSONObject jsonObject) {
		this.stationName = jsonObject.optString("stationName");
		this.inTime = jsonObject.optString("inTime");
		this.outTime = jsonObject.optString("outTime");
		this.stopTime = jsonObject.optString("stopTime");
	}

	public String getStationName() {
		return stationName;
	}

	public String getInTime() {
		return inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public String getStopTime() {
		return stopTime;
	}
}
