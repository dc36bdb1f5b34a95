/*
 * Holds a city's cover image and introduction text, with E-suffixed variants of the two text
 * fields. It can be filled field by field through setters or in one step from a JSON object. The
 * JSON constructor sets all six fields; the no-argument one leaves them at Java defaults.
 */
package com.valleren.travel.model;

import org.json.JSONObject;

/**
 * 类<code>CityDetail</code>
 * @说明: 城市 简介
 */
public class CityDetail {

	private int code; 
	/**
	 * 封面图片
	 */
	private String photos;
	/**
	 * 地区简介
	 */
	private String areaAd;
	
	/**
	 * 地区简介 简体
	 */
	private String intro;
	
	private String introE;
	/**
	 * 地区简介
	 */
	private String areaAdE;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public String getAreaAd() {
		return areaAd;
	}
	public void setAreaAd(String areaAd) {
		this.areaAd = areaAd;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	
	/**
	 * Each key is read with an opt call, so a missing key gives 0 for code and an empty string for
	 * the text fields instead of an exception.
	 */
	public CityDetail(JSONObject jsonObject){
		this.code = jsonObject.optInt("code");
		this.photos = jsonObject.optString("photos");
		this.areaAd = jsonObject.optString("areaAd");
		this.intro = jsonObject.optString("intro");
		this.introE = jsonObject.optString("introE");
		this.areaAdE = jsonObject.optString("areaAdE");
	}
	public CityDetail(){
		
	}

	public String getAreaAdE() {
		return areaAdE;
	}
	public void setAreaAdE(String areaAdE) {
		this.areaAdE = areaAdE;
	}
	public String getIntroE() {
		return introE;
	}
	public void setIntroE(String introE) {
		this.introE = introE;
	}
}
