package com.valleren.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A PushListView driven by one listener: pulling down calls onRefresh, the "load more" footer
 * calls onLoadMore. The header is at position 0.
 */
public class XListView extends PushListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		setFootVisible(View.GONE);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFootVisible(View.GONE);
	}

	public void setXListViewListener(final IXListViewListener listener) {
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh();
			}
		});
		setOnRefreshListener(new OnRefreshLoadingMoreListener() {
			@Override
			public void onLoadMore() {
				listener.onLoadMore();
			}
		});
	}

	/** Offers "load more" at the end of the list, or not. */
	public void setPullLoadEnable(boolean enable) {
		setFootVisible(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (state == REFRESHING) {
			onRefreshComplete(false, getCount() - getHeaderViewsCount() - getFooterViewsCount());
		}
	}

	public void stopLoadMore() {
		onLoadMoreComplete(false);
	}
}
