/*
 * Parses a train query result into one summary TrainInfo, built from the "start2end" object, and a
 * list of TrainStationInfo, built from each element of the "data" array.
 */
package com.valleren.travel.model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainTicketDetail {

	private TrainInfo start2end;
	
	private ArrayList<TrainStationInfo> list;

	public TrainInfo getStart2end() {
		return start2end;
	}

	public void setStart2end(TrainInfo start2end) {
		this.start2end = start2end;
	}

	public ArrayList<TrainStationInfo> getList() {
		return list;
	}

	public void setList(ArrayList<TrainStationInfo> list) {
		this.list = list;
	}
	/**
	 * Both keys must be present: "start2end" is handed straight to TrainInfo, and "data" is
	 * dereferenced to log its length and to iterate over it.
	 */
	public TrainTicketDetail(JSONObject jsonObject) throws JSONException{
		this.start2end = new TrainInfo(jsonObject.optJSONObject("start2end"));
		
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		
		Log.d("jsonArray length", jsonArray.length()+"");
		
		list = new ArrayList<TrainStationInfo>();
		
		for(int i=0;i<jsonArray.length();i++){
			list.add(new TrainStationInfo(jsonArray.optJSONObject(i)));
		}
		 
	}

	public TrainTicketDetail(){
		
	}
	
}
