/*
 * Holds account and server settings parsed from one JSON object, including a list of invitation
 * strings, server addresses for images, push and XMPP, and several numeric ids. The JSON
 * constructor fills every field through opt calls, so missing keys give empty strings or 0 rather
 * than exceptions, and invitationInfo is a list after parsing. The no-argument constructor leaves
 * all fields at Java defaults for setters to fill.
 */
package com.valleren.travel.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类<code>UserInfo</code>
 * @说明: 浏览器默认登录信息
 */
public class UserInfo {
	
	private String lxShow;
	
	private int domainID;
	
	/**
	 * Never null after JSON parsing: it is empty when "invitationInfo" is absent or not an array.
	 */
	private ArrayList<String> invitationInfo;
	
	private int areaUid;
	
	private int mtId;
	
	/**
	 * apiCode and accountId are strings while the other ids are ints, matching the opt call used
	 * for each.
	 */
	private String apiCode;
	
	private int industryUid;
	
	private String pushServerUrl;
	
	private String accountId;
	
	private String imageServerUrl;
	
	private String xmppServerUrl;
	
	private String mtLogo;
	
	private String mtName;

	public String getLxShow() {
		return lxShow;
	}

	public void setLxShow(String lxShow) {
		this.lxShow = lxShow;
	}

	public int getDomainID() {
		return domainID;
	}

	public void setDomainID(int domainID) {
		this.domainID = domainID;
	}

	public ArrayList<String> getInvitationInfo() {
		return invitationInfo;
	}

	public void setInvitationInfo(ArrayList<String> invitationInfo) {
		this.invitationInfo = invitationInfo;
	}

	public int getAreaUid() {
		return areaUid;
	}

	public void setAreaUid(int areaUid) {
		this.areaUid = areaUid;
	}

	public int getMtId() {
		return mtId;
	}

	public void setMtId(int mtId) {
		this.mtId = mtId;
	}

	public String getApiCode() {
		return apiCode;
	}

	public void setApiCode(String apiCode) {
		this.apiCode = apiCode;
	}

	public int getIndustryUid() {
		return industryUid;
	}

	public void setIndustryUid(int industryUid) {
		this.industryUid = industryUid;
	}

	public String getPushServerUrl() {
		return pushServerUrl;
	}

	public void setPushServerUrl(String pushServerUrl) {
		this.pushServerUrl = pushServerUrl;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getImageServerUrl() {
		return imageServerUrl;
	}

	public void setImageServerUrl(String imageServerUrl) {
		this.imageServerUrl = imageServerUrl;
	}

	public String getXmppServerUrl() {
		return xmppServerUrl;
	}

	public void setXmppServerUrl(String xmppServerUrl) {
		this.xmppServerUrl = xmppServerUrl;
	}

	public String getMtLogo() {
		return mtLogo;
	}

	public void setMtLogo(String mtLogo) {
		this.mtLogo = mtLogo;
	}

	public String getMtName() {
		return mtName;
	}

	public void setMtName(String mtName) {
		this.mtName = mtName;
	}
	/**
	 * The throws clause comes from JSONArray.get. Because the loop is bounded by length(), indices
	 * stay in range.
	 */
	public UserInfo(JSONObject jsonObject) throws JSONException{
		this.lxShow = jsonObject.optString("lxShow");
		// optInt yields 0 for a missing or non-numeric domainID, so a 0 cannot be told apart from
		// an absent value.
		this.domainID = jsonObject.optInt("domainID");
		ArrayList<String> invitationInfo = new ArrayList<String>();
				JSONArray jsonArray  = jsonObject.optJSONArray("invitationInfo");
				if(jsonArray!=null){
				for(int i=0;i<jsonArray.length();i++){
					// Each element is stored via toString, so a number 5 becomes "5" and a nested
					// object becomes its JSON text.
					invitationInfo.add(jsonArray.get(i).toString());
				}
				}
		this.invitationInfo = invitationInfo;
		this.areaUid = jsonObject.optInt("areaUid");
		this.mtId = jsonObject.optInt("mtId");
		this.apiCode = jsonObject.optString("apiCode");
		this.industryUid = jsonObject.optInt("industryUid");
		this.pushServerUrl = jsonObject.optString("pushServerUrl");
		this.accountId = jsonObject.optString("accountId");
		this.imageServerUrl = jsonObject.optString("imageServerUrl");
		this.xmppServerUrl = jsonObject.optString("xmppServerUrl");
		this.mtLogo = jsonObject.optString("mtLogo");
		this.mtName = jsonObject.optString("mtName");
	}

	public UserInfo() {
	}
	
	
	
}
