/*
 * Gives MyPlaceAdapter's delete button its table: a tap on a row removes that account's history
 * entry for the shop through HistoryManager.
 */
package com.valleren.travel.adapter;

import android.content.Context;

import com.valleren.travel.db.manager.HistoryManager;
import com.valleren.travel.model.RestaurantInfo;

import java.util.ArrayList;

/**
 *	我的浏览历史列表，每行可删除
 *
 */

public class MyHistoryAdapter extends MyPlaceAdapter
{
	private HistoryManager historyManager;
	
	public MyHistoryAdapter(Context context, ArrayList<RestaurantInfo> list, String accountId)
	{
		super(context, list, accountId);
		// Built once here, from the same context the rows use.
		historyManager = new HistoryManager(context);
	}

	@Override
	protected void deleteItem(String accountId, int restaurantId)
	{
		historyManager.deleteItem(accountId, restaurantId);
	}
}
