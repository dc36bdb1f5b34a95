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

	public HistoryManager(Context context) {
		dao = new HistoryService(context);
	}

	public void insert(RestaurantDetailIntro mtInfo, String openID, int mtId) {
		dao.insert(mtInfo, openID, mtId);
	}

	public void insert(VisitDetailInfo vdInfo, String openID, int mtId) {
		dao.insert(vdInfo, openID, mtId);
	}

	public ArrayList<RestaurantInfo> getHistory(String openID, int mtId) {
		return dao.selectType(openID, mtId);
	}

	public boolean hasItem(String openID, int mtId) {
		return dao.selectItem(openID, mtId);
	}

	public void deleteAll() {
		dao.deleteAll();
	}

	public void deleteItem(String openID, int mtId) {
		dao.deleteItem(openID, mtId);
	}
}
