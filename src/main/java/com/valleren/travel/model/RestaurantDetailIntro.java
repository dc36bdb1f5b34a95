/*
 * Builds a restaurant's detail view from one JSON object: its comment list, its photo list and
 * scalar facts such as name, price, rating, address and contact, with E-suffixed variants for name
 * and location. The JSON constructor fills every field. The no-argument constructor leaves the
 * lists null, and leaves the Strings null except tel, cover, shopNameE and locationE, which start
 * empty. Getters and setters expose each field, and toString prints only name, flavorId, location
 * and id.
 */
package com.valleren.travel.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类<code>RestaurantDetailIntro</code>
 * @说明: 美食详情
 */
public class RestaurantDetailIntro {

	/**
	 * 用户评论
	 */
	private ArrayList<CommentItem> commentList;
	
	/**
	 * 美食图片
	 */
	private ArrayList<String> photosList;
	
	private String shopName;
	
	/**
	 * Kept as text here, whereas RestaurantInfo stores meanPrice as an int.
	 */
	private String meanPrice;
	//介绍(简体)
	private String intro;
	//介绍(英文)
	private String enIntro;
	/**
	 * Read with optDouble and narrowed to float, so a missing key gives NaN, not 0.
	 */
	private float degree;
	
	
	private float iwom;
	//口味ID
	private int flavorId;
	//地区(简体)
	private String location;
	//电话
	private String tel="";
	//封面图
	private String cover="";
	private String shopNameE="";
	private String locationE="";
	private int id;

	/**
	 * Expects both "proposals" and "photos" to be JSON arrays, since each is dereferenced right
	 * after optJSONArray. Every proposals element must also be a JSON object for the cast to
	 * succeed.
	 */
	public RestaurantDetailIntro(JSONObject jsonObject)  throws JSONException{
		ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
		JSONArray jsonArray = jsonObject.optJSONArray("proposals");
		// An empty proposals array leaves commentList as an empty list, so callers get a list, not
		// null, whenever the array exists.
		if(jsonArray.length()==0){
			this.commentList = commentList;
		}else{
		for(int i=0;i<jsonArray.length();i++){
			JSONObject jo = (JSONObject)jsonArray.get(i);
			CommentItem comment = new CommentItem();

			// Every comment field uses an opt call, so a missing userId or shopId becomes 0 and a
			// missing degree becomes NaN.
			comment.setUserName(jo.optString("userName"));
			comment.setUserId(jo.optInt("userId"));
			comment.setTime(jo.optString("time"));
			comment.setPosition(jo.optString("position"));
			comment.setContent(jo.optString("content"));
			comment.setDegree((float)jo.optDouble("degree"));
			comment.setShopId(jo.optInt("shopId"));
			comment.setId(jo.optString("id"));
			commentList.add(comment);
			
		}
		this.commentList = commentList;
		}
		ArrayList<String> photosList = new ArrayList<String>();
		
		JSONArray jsonArray2 = jsonObject.optJSONArray("photos");
		
		for(int j=0;j<jsonArray2.length();j++){
			// Each element is turned into text by string concatenation, so a number such as 3 is
			// stored as "3".
			photosList.add(jsonArray2.get(j)+"");
		}
		this.photosList = photosList;
		this.shopName = jsonObject.optString("shopName");
		this.meanPrice = jsonObject.optString("meanPrice");
		this.intro = jsonObject.optString("intro");
		this.degree = (float)jsonObject.optDouble("degree");
		this.iwom = (float)jsonObject.optDouble("iwom");
		
		this.enIntro = jsonObject.optString("enIntro");
		this.flavorId = jsonObject.optInt("flavorId");
		this.location = jsonObject.optString("location");
		// tel and cover are overwritten here, so their empty-string initializers matter only for
		// the no-argument constructor.
		this.tel = jsonObject.optString("tel");
		this.cover = jsonObject.optString("cover");
		this.id = jsonObject.optInt("id");
		this.shopNameE = jsonObject.optString("shopNameE");
		this.locationE = jsonObject.optString("locationE");
	}
	
	
	
	public RestaurantDetailIntro() {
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

	public String getShopName() {
		return shopName;
	}

	@Override
	public String toString() {
		return "RestaurantDetailIntro [shopName=" + shopName + ", flavorId="
				+ flavorId + ", location=" + location + ", id=" + id + "]";
	}



	public void setShopName(String shopName) {
		this.shopName = shopName;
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

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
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



	public float getIwom() {
		return iwom;
	}



	public void setIwom(float iwom) {
		this.iwom = iwom;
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
	
}
