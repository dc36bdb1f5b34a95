/*
 * Gives MyPlaceAdapter's delete button its table: rows come from the base class, and deleteItem
 * passes the account and shop ids to CollectManager.
 */
package com.valleren.travel.adapter;

import android.content.Context;

import com.valleren.travel.db.manager.CollectManager;
import com.valleren.travel.model.RestaurantInfo;

import java.util.ArrayList;

/**
 *	我的收藏列表，每行可删除
 *
 */

public class MyCollectAdapter extends MyPlaceAdapter
{
	private CollectManager collectManager;
	
	public MyCollectAdapter(Context context, ArrayList<RestaurantInfo> list, String accountId)
	{
		super(context, list, accountId);
		// One manager per adapter, built from the same context as the rows.
		collectManager = new CollectManager(context);
	}

	@Override
	protected void deleteItem(String accountId, int restaurantId)
	{
		collectManager.deleteItem(accountId, restaurantId);
	}
}
