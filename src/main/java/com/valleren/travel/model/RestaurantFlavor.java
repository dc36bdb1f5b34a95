package com.valleren.travel.model;

import org.json.JSONObject;

/**
 * A food category from getRestFlav: {"id","name"}. The id is kept as text and compared with a
 * place's flavorId.
 */
public class RestaurantFlavor {

	private String id;

	private String flavorName;

	public RestaurantFlavor(JSONObject jsonObject) {
		this.id = jsonObject.optString("id");
		this.flavorName = jsonObject.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getFlavorName() {
		return flavorName;
	}
}
