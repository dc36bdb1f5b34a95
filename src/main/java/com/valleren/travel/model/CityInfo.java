package com.valleren.travel.model;

/**
 * A municipality, province, autonomous region or SAR as listed in assets/cityinfos.xml.
 */
public class CityInfo {

	/**
	 * 中文名，如 北京
	 */
	private String name;

	/**
	 * 拼音，如 beijing
	 */
	private String spell;

	/**
	 * "02" and the 6-digit division code, e.g. 02110000
	 */
	private String code;

	/**
	 * 区号
	 */
	private String citycode;

	/**
	 * 省会
	 */
	private String capital;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCapital() {
		return capital;
	}

	public void setCapital(String capital) {
		this.capital = capital;
	}
}
