/*
 * Lists offline map cities with a localized name and a download status label. The locale's
 * language is read once in the constructor, so a later language change shows only in a newly
 * created adapter. getView binds each row through a ViewHolder kept in the row's tag.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valleren.travel.R;
import com.valleren.travel.model.OfflineMapInfo;

import java.util.ArrayList;
import java.util.Locale;

public class OfflineMapListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OfflineMapInfo> list;
	private Locale locale;
	private String language;
	public OfflineMapListAdapter(Context context, ArrayList<OfflineMapInfo> list) {
		this.context = context;
		this.list = list;
		locale = Locale.getDefault();
		language = locale.getLanguage();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	static class ViewHolder {
		TextView cityName;
		TextView isDownLoad;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// Only a new row is inflated and has its two text views looked up; a recycled one gets
		// them back from its tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.offline_map_list_item, null);

			holder = new ViewHolder();

			holder.cityName = (TextView) view.findViewById(R.id.offline_textview_cityname);
			holder.isDownLoad = (TextView) view.findViewById(R.id.offline_textview_isdownload);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// This compares the first two characters, so language must be at least two characters long.
		if(language.subSequence(0, 2).equals("zh")){
			holder.cityName.setText(list.get(position).getCityName());
		}
		else{
			holder.cityName.setText(list.get(position).getCityNameE());
		}
		
		// There are three states. Downloaded with rate 100 shows the "已下载" label. Downloaded with
		// a lower rate shows the percentage, so 45 gives "45%". Anything else clears and hides the
		// label. Each branch sets the text, so a recycled row never keeps another city's status.
		if(list.get(position).getIsDownLoad() && list.get(position).getRate() == 100){
			holder.isDownLoad.setText("已下载");
			holder.isDownLoad.setVisibility(View.VISIBLE);
		}
		else if(list.get(position).getIsDownLoad()){
			holder.isDownLoad.setText(list.get(position).getRate()+"%");
			holder.isDownLoad.setVisibility(View.VISIBLE);
		}
		else{
			holder.isDownLoad.setText("");
			holder.isDownLoad.setVisibility(View.GONE);
		}

		return view;
	}
}
