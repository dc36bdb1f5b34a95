/*
 * Fills one page of the emoticon panel. Each cell shows the drawable whose resource id its
 * FaceObject holds, or nothing for a blank padding cell, and cells are reused through a
 * ViewHolder.
 */
package com.valleren.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valleren.travel.R;
import com.valleren.travel.widget.FaceObject;

import java.util.List;

/**
 *	表情面板的一页
 *
 */

public class FaceAdapter extends BaseAdapter
{
	private Context context;
	private List<FaceObject> list;
	
	public FaceAdapter(Context context, List<FaceObject> list)
	{
		this.context = context;
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			// Inflated only for a new cell; recycled cells bring their image view back from the
			// tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_face, null);
			holder = new ViewHolder();
			holder.faceImg = (ImageView) convertView.findViewById(R.id.item_face_img);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The id is the face's drawable (or the delete button's); the blank cells that pad a
		// page keep id 0 and show nothing.
		FaceObject face = list.get(position);
		if (face.getId() == 0)
		{
			// Clearing is needed because a recycled cell may still show the face it held before.
			holder.faceImg.setImageDrawable(null);
		}
		else 
		{
			// The id goes straight to setImageResource as a drawable resource.
			holder.faceImg.setImageResource(face.getId());
		}
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView faceImg;
	}
}
