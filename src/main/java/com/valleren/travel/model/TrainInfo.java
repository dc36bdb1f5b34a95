/*
 * Holds one train connection between a start and end station, plus fares for several seat classes.
 * The JSON constructor reads station and train fields from the top level and all six fares from a
 * nested "price" object, so that object must be present. Every value, including fares and station
 * numbers, is kept as a String exactly as the JSON gives it.
 */
package com.valleren.travel.model;

import org.json.JSONObject;

public class TrainInfo {

	private String endStationIn;
	
	/**
	 * 目的地名
	 */
	private String endStationName;
	
	private String endStationNum;
	
	/**
	 * Read from the nested "price" object's own "price" key, alongside the per-class fares.
	 */
	private String price;
	
	/**
	 * 一等座票价
	 */
	private String grade1;
	
	/**
	 * 二等座票价
	 */
	private String grade2;

	private String startStationIn;
	
	/**
	 * 始发站名
	 */
	private String startStationName;
	
	private String startStationNum;
	
	private String startStationOut;

	private String train;
	
	/**
	 * 硬卧票价
	 */
	private String hardSleeper;
	
	/**
	 * 软卧票价
	 */
	private String softSleeper;
	
	/**
	 * 硬座票价
	 */
	private String hardSeat;
	
	public String getEndStationIn() {
		return endStationIn;
	}

	public void setEndStationIn(String endStationIn) {
		this.endStationIn = endStationIn;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getEndStationNum() {
		return endStationNum;
	}

	public void setEndStationNum(String endStationNum) {
		this.endStationNum = endStationNum;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getGrade1() {
		return grade1;
	}

	public void setGrade1(String grade1) {
		this.grade1 = grade1;
	}

	public String getGrade2() {
		return grade2;
	}

	public void setGrade2(String grade2) {
		this.grade2 = grade2;
	}

	public String getStartStationIn() {
		return startStationIn;
	}

	public void setStartStationIn(String startStationIn) {
		this.startStationIn = startStationIn;
	}

	public String getStartStationName() {
		return startStationName;
	}

	public void setStartStationName(String startStationName) {
		this.startStationName = startStationName;
	}

	public String getStartStationNum() {
		return startStationNum;
	}

	public void setStartStationNum(String startStationNum) {
		this.startStationNum = startStationNum;
	}

	public String getStartStationOut() {
		return startStationOut;
	}

	public void setStartStationOut(String startStationOut) {
		this.startStationOut = startStationOut;
	}

	public String getTrain() {
		return train;
	}

	public void setTrain(String train) {
		this.train = train;
	}

	/**
	 * Top-level keys and the nested fare keys all use optString, so a missing key gives an empty
	 * string. Only a missing "price" object stops construction, because its result is dereferenced
	 * at once.
	 */
	public TrainInfo(JSONObject jsonObject){
		this.endStationIn = jsonObject.optString("endStationIn");
		this.endStationName = jsonObject.optString("endStationName");
		this.endStationNum = jsonObject.optString("endStationNum");
		
		// Fares are grouped under "price" in the input, e.g. {"price":{"hardSeat":"100"}} gives
		// hardSeat "100". The same key at the top level would be ignored.
		JSONObject priceObject = jsonObject.optJSONObject("price");
		this.price = priceObject.optString("price");
		this.grade1 = priceObject.optString("grade1");
		this.grade2 = priceObject.optString("grade2");
		this.hardSleeper = priceObject.optString("hardSleeper");
		this.softSleeper = priceObject.optString("softSleeper");
		this.hardSeat = priceObject.optString("hardSeat");
		
		this.startStationIn = jsonObject.optString("startStationIn");
		this.startStationName = jsonObject.optString("startStationName");
		this.startStationNum = jsonObject.optString("startStationNum");
		this.startStationOut = jsonObject.optString("startStationOut");
		this.train = jsonObject.optString("train");
	}

	/**
	 * Leaves every field null; callers then fill them with setters.
	 */
	public TrainInfo() {
	}

	
	public String getHardSleeper() {
		return hardSleeper;
	}

	public void setHardSleeper(String hardSleeper) {
		this.hardSleeper = hardSleeper;
	}

	public String getSoftSleeper() {
		return softSleeper;
	}

	public void setSoftSleeper(String softSleeper) {
		this.softSleeper = softSleeper;
	}

	public String getHardSeat() {
		return hardSeat;
	}

	public void setHardSeat(String hardSeat) {
		this.hardSeat = hardSeat;
	}

}
