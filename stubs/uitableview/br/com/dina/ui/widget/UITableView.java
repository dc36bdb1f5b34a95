// Stand-in for the UITableView library's table: a vertical list of text rows and given views; a tap
// on a row reports the row's index in the order the rows were added.
package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;

import java.util.ArrayList;

public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final ArrayList<Object> items = new ArrayList<Object>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(String title) {
		items.add(title);
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	/** Builds the rows from the items added so far. */
	public void commit() {
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View row;
			if (items.get(i) instanceof ViewItem) {
				row = ((ViewItem) items.get(i)).getView();
			} else {
				TextView text = new TextView(getContext());
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
						getResources().getDisplayMetrics());
				text.setPadding(padding, padding, padding, padding);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				text.setText((String) items.get(i));
				row = text;
			}
			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onClick(index);
					}
				}
			});
			addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}
