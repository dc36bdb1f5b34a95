/*
 * Holds display state for one city's offline map as plain getters and setters, with no parsing.
 * isDownLoad is a Boolean object, so it stays null until set, while rate starts at 0. progressRate
 * is kept as text, separate from the numeric rate.
 */
package com.valleren.travel.model;

public class OfflineMapInfo {

	private String cityName;
	
	private String progressRate;
	
	private Boolean isDownLoad;
	
	private int rate;

	private String cityNameE;
	
	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getProgressRate() {
		return progressRate;
	}

	public void setProgressRate(String progressRate) {
		this.progressRate = progressRate;
	}

	public Boolean getIsDownLoad() {
		return isDownLoad;
	}

	public void setIsDownLoad(Boolean isDownLoad) {
		this.isDownLoad = isDownLoad;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getCityNameE() {
		return cityNameE;
	}

	public void setCityNameE(String cityNameE) {
		this.cityNameE = cityNameE;
	}

	
	
}
