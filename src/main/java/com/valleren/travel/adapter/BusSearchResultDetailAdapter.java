package com.valleren.travel.adapter;

import android.content.Context;

import com.baidu.mapapi.map.TransitOverlay;

/**
 *	公交、地铁路线详细结果列表
 *	A transit plan's overlay holds its points as a walking route's does and is listed the same way.
 *
 */

public class BusSearchResultDetailAdapter extends WalkSearchResultDetailAdapter
{
	public BusSearchResultDetailAdapter(Context context, TransitOverlay transitOverlay)
	{
		super(context, transitOverlay);
	}
}
