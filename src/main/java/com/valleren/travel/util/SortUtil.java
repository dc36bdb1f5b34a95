package com.valleren.travel.util;

import com.valleren.travel.model.RestaurantInfo;

import java.util.Comparator;

/**
 * Orders places nearest first. The distance is the km text the list was given, e.g. "1.2".
 */
public class SortUtil implements Comparator<RestaurantInfo> {

	@Override
	public int compare(RestaurantInfo lhs, RestaurantInfo rhs) {
		return Double.compare(Double.parseDouble(lhs.getDistance()), Double.parseDouble(rhs.getDistance()));
	}
}
