/*
 * Builds the detail view of a place to visit from one JSON object: a list of user comments, an
 * optional photo list and scalar facts such as name, price, opening hours, rating and address,
 * with E-suffixed variants of some of them. Comment parsing is strict, while the remaining keys
 * are read leniently with opt calls. The no-argument constructor leaves the lists and the three
 * E-suffixed fields null and the other Strings empty.
 */
package com.valleren.travel.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类<code>VisitDetailInfo</code>
 * 
 * @说明: 游玩详情
 */
public class VisitDetailInfo {

	/**
	 * 用户评论
	 */
	private ArrayList<CommentItem> commentList;

	/**
	 * 游玩图片
	 */
	private ArrayList<String> photosList;

	private String travelName = "";

	private String meanPrice = "";
	// 介绍(简体)
	private String intro = "";
	// 介绍(英文)
	private String enIntro = "";
	private String dateQuan = "";
	// 地区(简体)
	private String location = "";
	// 电话
	private String tel = "";
	// 封面图
	private String cover = "";
	private float degree;
	private float iwom;

	private int id;

	/**
	 * Opening times are read as plain strings and are not checked against each other.
	 */
	private String openTimeStart = "";

	private String openTimeEnd = "";

	private int flavorId;
	private String locationE;
	private String dateQuanE;
	private String travelNameE;

	/**
	 * Throws JSONException when "proposals" is missing or not an array, or when any comment lacks
	 * a numeric userId, degree or shopId, since those use get calls. Every other key falls back to
	 * a default.
	 */
	public VisitDetailInfo(JSONObject jsonObject) throws JSONException {
		ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
		JSONArray jsonArray = jsonObject.getJSONArray("proposals");

		for (int i = 0; i < jsonArray.length(); i++) {
			// The cast requires each proposals element to be a JSON object.
			JSONObject jo = (JSONObject) jsonArray.get(i);
			CommentItem comment = new CommentItem();

			// Text fields of a comment default to empty strings, so only the three numeric fields
			// can abort parsing.
			comment.setUserName(jo.optString("userName", ""));
			comment.setUserId(jo.getInt("userId"));
			comment.setTime(jo.optString("time", ""));
			comment.setPosition(jo.optString("position", ""));
			comment.setContent(jo.optString("content", ""));
			comment.setDegree((float) jo.getDouble("degree"));
			comment.setShopId(jo.getInt("shopId"));
			comment.setId(jo.optString("id", ""));
			commentList.add(comment);

		}
		this.commentList = commentList;
		// Photos are optional: a missing or non-array "photos" leaves photosList null, not empty,
		// so callers must check for null.
		JSONArray jsonArray2 = jsonObject.optJSONArray("photos");
		if (jsonArray2 != null) {
			ArrayList<String> photosList = new ArrayList<String>();
			for (int j = 0; j < jsonArray2.length(); j++) {
				// Concatenation with "" stores each element's string form, e.g. a number 7 as "7".
				photosList.add(jsonArray2.get(j) + "");
			}
			this.photosList = photosList;
		} else {
			this.photosList = null;
		}
		
		this.cover = jsonObject.optString("cover", "");
		this.dateQuan = jsonObject.optString("dateQuan", "");
		// degree and iwom use optDouble, so a missing value becomes NaN after the float cast,
		// unlike the comment degree, which throws.
		this.degree = (float) jsonObject.optDouble("degree");
		this.enIntro = jsonObject.optString("enIntro", "");
		this.flavorId = jsonObject.optInt("flavorId");
		this.id = jsonObject.optInt("id");
		this.intro = jsonObject.optString("intro", "");
		this.iwom = (float)jsonObject.optDouble("iwom");
		this.location = jsonObject.optString("location", "");
		this.meanPrice = jsonObject.optString("meanPrice", "");
		this.openTimeEnd = jsonObject.optString("openTimeEnd", "");
		this.openTimeStart = jsonObject.optString("openTimeStart", "");
		// The one-argument optString also returns an empty string for a missing key, so tel and
		// the E-suffixed fields behave like the two-argument calls above.
		this.tel = jsonObject.optString("tel");
		this.travelName = jsonObject.optString("travelName", "");
		this.locationE=jsonObject.optString("locationE");
		this.travelNameE=jsonObject.optString("travelNameE");
		this.dateQuanE=jsonObject.optString("dateQuanE");
	}

	public VisitDetailInfo() {
	}

	public ArrayList<CommentItem> getCommentList() {
		return commentList;
	}

	public void setCommentList(ArrayList<CommentItem> commentList) {
		this.commentList = commentList;
	}

	public ArrayList<String> getPhotosList() {
		return photosList;
	}

	public void setPhotosList(ArrayList<String> photosList) {
		this.photosList = photosList;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public String getMeanPrice() {
		return meanPrice;
	}

	public void setMeanPrice(String meanPrice) {
		this.meanPrice = meanPrice;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getEnIntro() {
		return enIntro;
	}

	public void setEnIntro(String enIntro) {
		this.enIntro = enIntro;
	}

	public String getDateQuan() {
		return dateQuan;
	}

	public void setDateQuan(String dateQuan) {
		this.dateQuan = dateQuan;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public float getIwom()
	{
		return iwom;
	}

	public void setIwom(float iwom){
	  this.iwom = iwom;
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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOpenTimeStart() {
		return openTimeStart;
	}

	public void setOpenTimeStart(String openTimeStart) {
		this.openTimeStart = openTimeStart;
	}

	public String getOpenTimeEnd() {
		return openTimeEnd;
	}

	public void setOpenTimeEnd(String openTimeEnd) {
		this.openTimeEnd = openTimeEnd;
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

	public String getDateQuanE() {
		return dateQuanE;
	}

	public void setDateQuanE(String dateQuanE) {
		this.dateQuanE = dateQuanE;
	}

}
