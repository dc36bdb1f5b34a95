package com.valleren.travel.model;

/**
 * A city or district under a province or municipality, as getCityArea lists them.
 */
public class CityNameCode {

	private String code;

	private String name;

	private String nameEn;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}
}
