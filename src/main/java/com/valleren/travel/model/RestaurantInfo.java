/*
 * Holds one entry of a restaurant list, parsed from a JSON object or filled through setters. The
 * JSON constructor maps keys to fields one by one, with two renamings: key "id" fills restaurantId
 * and key "cover" fills titleImg. Coordinates, the current position and distance stay as strings,
 * while meanPrice, flavorId and restaurantId are ints and degree and iwom are floats. toString
 * prints only distance, name, id, flavorId and location.
 */
package com.valleren.travel.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类<code>RestaurantInfo</code>
 * @说明: 美食列表
 */
public class RestaurantInfo {

	/**
	 * Taken as text from the JSON; nothing in this class computes it from the coordinate fields.
	 */
	private String distance;
	
	/**
	 * 饭店名
	 */
	private String shopName;
	
	private int restaurantId;
	
	/**
	 * 封面图
	 */
	private String titleImg;
	
	private String longitude;
	
	/**
	 * The place's coordinates (latitude, longitude) and a current position (currLatitude,
	 * currLongitude) all come from the same JSON object.
	 */
	private String currLatitude;
	
	private String travelName;
	
	private float degree;
	
	private float iwom;
	
	private int meanPrice;
	
	
	
	private String shopNameE;
	
	private String locationE;
	
	private String travelNameE;
	
	private String latitude;
	
	private String currLongitude;
	
	private int flavorId;
	
	/**
	 * 地址
	 */
	private String location;
	
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getRestaurantId() {
		return restaurantId;
	}

	public void setRestaurantId(int restaurantId) {
		this.restaurantId = restaurantId;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getCurrLatitude() {
		return currLatitude;
	}

	public void setCurrLatitude(String currLatitude) {
		this.currLatitude = currLatitude;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	/**
	 * Every key is read with an opt call, so the constructor does not throw for missing keys:
	 * absent strings become empty, absent ints become 0 and absent floats become NaN.
	 */
	public RestaurantInfo(JSONObject jsonObject) throws JSONException{
		this.distance = jsonObject.optString("distance");
		this.shopName = jsonObject.optString("shopName");
		this.restaurantId = jsonObject.optInt("id");
		this.titleImg = jsonObject.optString("cover");
		this.longitude = jsonObject.optString("longitude");
		this.currLatitude = jsonObject.optString("currLatitude");
		this.travelName = jsonObject.optString("travelName");
		this.degree = (float)jsonObject.optDouble("degree");
		// iwom is parsed the same way as degree: optDouble narrowed to float.
		this.iwom = (float)jsonObject.optDouble("iwom");
		this.latitude = jsonObject.optString("latitude");
		this.flavorId = jsonObject.optInt("flavorId");
		this.location = jsonObject.optString("location");
		this.currLongitude = jsonObject.optString("currLongitude");
		// optInt converts a numeric or numeric-string value to int by truncation, so "45.5"
		// becomes 45, and a missing key becomes 0.
		this.meanPrice=jsonObject.optInt("meanPrice");
		
		// The E-suffixed location, shop name and place name are read from their own keys and are
		// not derived from the main fields.
		this.locationE = jsonObject.optString("locationE");
		this.shopNameE=jsonObject.optString("shopNameE");
		this.travelNameE=jsonObject.optString("travelNameE");
	}
	
	public RestaurantInfo(){
		
	}
	

	@Override
	public String toString() {
		return "RestaurantInfo [distance=" + distance + ", shopName="
				+ shopName + ", restaurantId=" + restaurantId + ", flavorId="
				+ flavorId + ", location=" + location + "]";
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public int getFlavorId() {
		return flavorId;
	}

	public void setFlavorId(int flavorId) {
		this.flavorId = flavorId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCurrLongitude() {
		return currLongitude;
	}

	public void setCurrLongitude(String currLongitude) {
		this.currLongitude = currLongitude;
	}

	public float getIwom() {
		return iwom;
	}

	public void setIwom(float iwom) {
		this.iwom = iwom;
	}

	public int getMeanPrice() {
		return meanPrice;
	}

	public void setMeanPrice(int meanPrice) {
		this.meanPrice = meanPrice;
	}

	public String getShopNameE() {
		return shopNameE;
	}

	public void setShopNameE(String shopNameE) {
		this.shopNameE = shopNameE;
	}

	public String getLocationE() {
		return locationE;
	}

	public void setLocationE(String locationE) {
		this.locationE = locationE;
	}

	public String getTravelNameE() {
		return travelNameE;
	}

	public void setTravelNameE(String travelNameE) {
		this.travelNameE = travelNameE;
	}
	
}
