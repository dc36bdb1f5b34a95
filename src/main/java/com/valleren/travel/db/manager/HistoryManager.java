/*
 * Thin wrapper that forwards each call unchanged to one HistoryService built from the given
 * Context. Callers use it instead of the service, and each method returns whatever the service
 * returns. Restaurant and visit details share one insert name through overloads, and reads and
 * deletes are keyed by account id.
 */
package com.valleren.travel.db.manager;

import android.content.Context;

import com.valleren.travel.db.dao.HistoryService;
import com.valleren.travel.model.RestaurantDetailIntro;
import com.valleren.travel.model.RestaurantInfo;
import com.valleren.travel.model.VisitDetailInfo;

import java.util.ArrayList;

/**
 * 历史记录类
 */
public class HistoryManager {
	HistoryService dao = null;

	/**
	 * The service is created once per manager, and every later call reuses it.
	 */
	public HistoryManager(Context context) {
		dao = new HistoryService(context);
	}

	public void insert(RestaurantDetailIntro detailIntro, String accountId, int groupType) {
		dao.insert(detailIntro, accountId, groupType);
	}

	public void insert(VisitDetailInfo visitDetailInfo, String accountId, int groupType) {
		dao.insert(visitDetailInfo, accountId, groupType);
	}

	public ArrayList<RestaurantInfo> getHistory(String accountId, int groupType) {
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
