package com.valleren.travel.adapter;

import android.content.Context;

import com.baidu.mapapi.map.RouteOverlay;

/**
 *	驾车路线详细结果列表
 *	A driving route comes as the same RouteOverlay as a walking one and is listed the same way.
 *
 */

public class DriveSearchResultDetailAdapter extends WalkSearchResultDetailAdapter
{
	public DriveSearchResultDetailAdapter(Context context, RouteOverlay driveOverlay)
	{
		super(context, driveOverlay);
	}
}
