/*
 * Thin wrapper that forwards each call unchanged to one CollectService built from the given
 * Context. Callers use it instead of the service, and each method returns whatever the service
 * returns. Restaurant and visit details share one insert name through overloads, and reads and
 * deletes are keyed by account id.
 */
package com.valleren.travel.db.manager;

import android.content.Context;

import com.valleren.travel.db.dao.CollectService;
import com.valleren.travel.model.RestaurantDetailIntro;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.model.VisitDetailInfo;

import java.util.ArrayList;

/**
 * 收藏管理类
 */
public class CollectManager {
	CollectService dao = null;

	/**
	 * The service is created once per manager, and every later call reuses it.
	 */
	public CollectManager(Context context) {
		dao = new CollectService(context);
	}

	public void insert(RestaurantDetailIntro detailIntro, String accountId, int groupType) {
		dao.insert(detailIntro, accountId, groupType);
	}

	public void insert(VisitDetailInfo visitDetailInfo, String accountId, int groupType) {
		dao.insert(visitDetailInfo, accountId, groupType);
	}

	public ArrayList<RestaurantInfo> getCollect(String accountId, int groupType) {
		return dao.selectType(accountId, groupType);
	}

	public boolean hasItem(String accountId, int shopId) {
		return dao.selectItem(accountId, shopId);
	}

	public void deleteAll() {
		dao.deleteAll();
	}

	public void deleteItem(String accountId, int shopId) {
		dao.deleteItem(accountId, shopId);
	}
}
