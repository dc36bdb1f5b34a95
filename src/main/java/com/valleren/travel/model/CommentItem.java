/*
 * A plain bean of getters and setters with no logic. It carries both the server id and the local
 * table row id, the author, time, position, text, rating, and the shop the comment is about.
 */
package com.valleren.travel.model;

/**
 * 类<code>CommentItem</code>
 * @说明: 点评，来自详情的 "proposals" 或本地的 comment 表
 */
public class CommentItem {

	/**
	 * The comment's id on the server.
	 */
	private String id;

	/**
	 * The row id in the local comment table.
	 */
	private int sqlId;

	private String userName;

	private int userId;

	/**
	 * Kept as the text it was given; nothing here parses it.
	 */
	private String time;

	private String position;

	private String content;

	/**
	 * Rating as a float; this class puts no range on it.
	 */
	private float degree;

	private int shopId;

	private String shopName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getSqlId() {
		return sqlId;
	}

	public void setSqlId(int sqlId) {
		this.sqlId = sqlId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	@Override
	public String toString() {
		// Prints only sqlId, shopId, shopName and content, leaving out id, the user fields, time,
		// position and degree.
		return "CommentItem [sqlId=" + sqlId + ", shopId=" + shopId + ", shopName="
				+ shopName + ", content=" + content + "]";
	}
}
