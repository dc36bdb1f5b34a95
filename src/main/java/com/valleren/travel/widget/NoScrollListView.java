package com.valleren.travel.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Static helper, not a view. It sets a ListView's height to the total height of its items.
 */
public class NoScrollListView {
	
	
    /**
     * 以listview的子项之和来决定listView的高度
     * @param lv
     */
	public static void setListViewHeightBasedOnChildren(ListView lv) {
          
        //步骤一、获取listView对应的adapter
        ListAdapter adapter = lv.getAdapter();  
        // Without an adapter, the height is left unchanged.
        if (adapter == null) {  
            return;  
        }  
          
        //遍历ListAdapter中的View
        int totalHeight = 0;  
        for (int i = 0, len = adapter.getCount(); i < len; i++) {  
            View listItem = adapter.getView(i, null, lv); 
            // measure(0, 0) passes UNSPECIFIED for both dimensions. Each item measures at its own
            // preferred size, not the list's width.
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度 
        }  
        //步骤二、根据实际情况来调整ListView的高度  
        ViewGroup.LayoutParams params = lv.getLayoutParams();  
        // Padding is not counted. For example, 3 items of 100 px with a 2 px divider give 304. An
        // empty adapter gives 0.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)) +0;   
        //步骤三、将configed的参数设置到ListView中  
        lv.setLayoutParams(params);  
          
    }  

}
