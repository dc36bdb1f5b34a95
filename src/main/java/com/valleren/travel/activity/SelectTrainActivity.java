/*
 * Fetches the trains running between two stations, shows them in a list, and lets the user re-sort
 * that list by departure time or by fare, or open one train's detail screen. onCreate wires the
 * two sort headers and the item click, shows a loading dialog and calls getTrainList. The network
 * listener and both sort dialogs only post message codes to handler, which builds or sorts the
 * list, swaps the adapter and dismisses the current progress dialog. trainList holds whatever
 * order the adapter last showed, so each sort starts from the previous result and item clicks
 * index the rows on screen.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.adapter.TrainTicketAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.model.TrainInfo;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车次之后的车次信息
 * 
 * @ClassName: SelectTrainActivity
 */
public class SelectTrainActivity extends Activity {
	private ListView listView;
	private TrainTicketAdapter adapter;
	/**
	 * Stays null until the first successful response is handled (code 1); after that, each sort
	 * replaces it with the newly ordered list.
	 */
	private ArrayList<TrainInfo> trainList;
	private TextView startTime;// 出发时间排序
	private TextView price;// 价格排序
	/**
	 * Holds the most recently shown progress dialog; every handler message dismisses whichever one
	 * this field points to at that moment.
	 */
	private LXProgressDialog pd;
	/**
	 * Index, within the remaining copy, of the train picked in the current selection-sort pass;
	 * all four sorts share it and reset it to 0 before each pass.
	 */
	private int minIndex = -1;// 排序
	/**
	 * Sorting and list updates all happen in handler, so these listeners only pick a message code
	 * and show a progress dialog.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selecttrain);
		initTopBar();
		listView = (ListView) findViewById(R.id.select_train_list);
		startTime = (TextView) findViewById(R.id.left_text);
		price = (TextView) findViewById(R.id.center_text);
		startTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectTrainActivity.this);
				builder.setTitle(getResources().getString(R.string.xuanzepaixufangshi));
				builder.setItems(new String[] { getResources().getString(R.string.kaicheshijianyouzaodaowan), getResources().getString(R.string.kaicheshijianyouwandaozao) }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message message = new Message();
						// Option 0 posts 1101 (earliest first) and option 1 posts 1102 (latest
						// first); the sort runs later, when handler takes the message on the main
						// thread.
						switch (which) {
						case 0:
							message.what = 1101;
							pd = new LXProgressDialog(SelectTrainActivity.this, getResources().getString(R.string.paixuzhong));
							pd.show();
							break;
						case 1:
							message.what = 1102;
							pd = new LXProgressDialog(SelectTrainActivity.this, getResources().getString(R.string.paixuzhong));
							pd.show();
							break;
						}
						handler.sendMessage(message);
					}
				});
				builder.setNegativeButton("取消", null);
				builder.show();
			}
		});
		// Same flow as the time header, but posts 1103 for lowest fare first and 1104 for highest
		// fare first.
		price.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectTrainActivity.this);
				builder.setTitle(getResources().getString(R.string.xuanzepaixufangshi));
				builder.setItems(new String[] { getResources().getString(R.string.jiageyoudidaogao), getResources().getString(R.string.jiageyougaodaodi) }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Message message = new Message();
						switch (which) {
						case 0:
							message.what = 1103;
							pd = new LXProgressDialog(SelectTrainActivity.this, getResources().getString(R.string.paixuzhong));
							pd.show();
							break;
						case 1:
							message.what = 1104;
							pd = new LXProgressDialog(SelectTrainActivity.this, getResources().getString(R.string.paixuzhong));
							pd.show();
							break;
						}
						handler.sendMessage(message);
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.quxiao), null);
				builder.show();
			}
		});
		// This dialog stays up until the fetch ends in code 1, 2 or 4, which all end by dismissing
		// pd.
		pd = new LXProgressDialog(this, getResources().getString(R.string.jiazaizhong));
		pd.show();
		// The launching Intent must carry extras holding "start" and "end"; getExtras() returns
		// null when an Intent has none.
		getTrainList(getIntent().getExtras().getString("start"), getIntent().getExtras().getString("end"));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes trainList, which matches the adapter's order because each sort
				// assigns its sorted list to trainList as well as to the new adapter.
				Intent intent = new Intent(SelectTrainActivity.this, TrainTicketInfo.class);
				intent.putExtra("startStationNum", trainList.get(position).getStartStationNum());
				intent.putExtra("endStationNum", trainList.get(position).getEndStationNum());
				intent.putExtra("trainNum", trainList.get(position).getTrain());
				SelectTrainActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化顶部栏
	 * 
	 * @Title: initTopBar
	 */
	public void initTopBar() {
		// Sets the top bar's texts and backgrounds; only the left button gets a click action,
		// which closes this screen.
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources resource = getResources();
		topBar.setLeftText(resource.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.travel_navi_left);
		topBar.setTitle(resource.getString(R.string.xuanzecheci));
		topBar.setTitleBackground(R.drawable.travel_navi_middle);
		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.travel_navi_right);
		topBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 返回
				finish();
			}
		});
	}

	/**
	 * 比较时间大小的（格式 HH:mm）
	 * 
	 * @Title: complearTime
	 * @param time1
	 * @param time2
	 * @return 1 表示 time1 较晚，-1 表示较早，0 表示相同
	 */
	public int complearTime(String time1, String time2) {
		// Each time must contain ':' with digits on both sides; the hour and minute are split at
		// the first ':' and parsed as ints, otherwise an exception is thrown. For example, "08:05"
		// gives hour 8 and minute 5.
		int time1_h = Integer.parseInt(time1.subSequence(0, time1.indexOf(':')).toString());
		int time1_m = Integer.parseInt(time1.subSequence(time1.indexOf(':') + 1, time1.length()).toString());
		int time2_h = Integer.parseInt(time2.subSequence(0, time2.indexOf(':')).toString());
		int time2_m = Integer.parseInt(time2.subSequence(time2.indexOf(':') + 1, time2.length()).toString());
		// Hours are compared first, then minutes only when hours match: "07:50" vs "08:05" returns
		// -1 from the hour test, while "08:20" vs "08:05" returns 1 from the minute test.
		if (time1_h > time2_h)// 1大于2
		{
			return 1;
		} else if (time1_h < time2_h) {
			return -1;// 1小于2
		} else if (time1_h == time2_h) {
			if (time1_m > time2_m) {
				return 1;
			} else if (time1_m < time2_m) {
				return -1;
			} else if (time1_m == time2_m) {
				return 0;
			}
		}
		return -2;
	}

	/**
	 * Created on the main thread, so every message, including those sent from the network
	 * callback, is handled there and can update the views directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A null payload becomes an empty list, so trainList is non-null after this case and
			// the sort options start working.
			case 1:
				trainList = new ArrayList<TrainInfo>();
				if (msg.obj != null) {
					trainList = (ArrayList<TrainInfo>) msg.obj;
				}
				adapter = new TrainTicketAdapter(SelectTrainActivity.this, trainList);
				listView.setAdapter(adapter);

				break;
			case 2:
				Toast.makeText(SelectTrainActivity.this, getResources().getString(R.string.wangluoguzhang), Toast.LENGTH_SHORT).show();
				break;
			case 1101:
				// Null means no list has loaded yet (still loading, error, or code 4), so sorting
				// is skipped and only the dialog is dismissed.
				if (trainList == null) {
					break;
				}
				ArrayList<TrainInfo> tList = new ArrayList<TrainInfo>();
				// Passes pick from and remove from this copy, while the result goes into tList; an
				// empty list runs no passes, so get(0) is never called on it.
				ArrayList<TrainInfo> clonelist = (ArrayList<TrainInfo>) trainList.clone();
				int cloneSize = trainList.size();
				minIndex = 0;
				// Each pass starts with the first remaining train, scans all remaining trains for
				// an earlier departure, removes the winner and appends it, so the list comes out
				// earliest first.
				for (int n = 0; n < cloneSize; n++) {// 选择排序
					TrainInfo t = clonelist.get(0);
					for (int i = 0; i < clonelist.size(); i++) {
						// The strict test keeps the first of several equal times, so trains with
						// the same departure keep their previous relative order.
						if (complearTime(t.getStartStationOut(), clonelist.get(i).getStartStationOut()) > 0)// 升序
						{
							t = clonelist.get(i);
							minIndex = i;
						}
					}
					// minIndex must go back to 0 because the next pass starts from element 0,
					// which is the answer if nothing earlier is found.
					clonelist.remove(minIndex);
					minIndex = 0;
					tList.add(t);
				}
				adapter = new TrainTicketAdapter(SelectTrainActivity.this, tList);
				trainList = tList;
				listView.setAdapter(adapter);
				break;
			case 1102:
				if (trainList == null) {
					break;
				}
				ArrayList<TrainInfo> tList1 = new ArrayList<TrainInfo>();
				ArrayList<TrainInfo> clonelist1 = (ArrayList<TrainInfo>) trainList.clone();
				int cloneSize1 = trainList.size();
				minIndex = 0;
				for (int n = 0; n < cloneSize1; n++) {// 选择排序
					TrainInfo t = clonelist1.get(0);
					for (int i = 0; i < clonelist1.size(); i++) {
						// With <= a later equal time replaces the current pick, so ties come out
						// reversed: for A 07:30, 09:00, B 07:30 the result is 09:00, B, A.
						if (complearTime(t.getStartStationOut(), clonelist1.get(i).getStartStationOut()) <= 0)// 降序
						{
							t = clonelist1.get(i);
							minIndex = i;
						}
					}
					clonelist1.remove(minIndex);
					minIndex = 0;
					tList1.add(t);
				}
				adapter = new TrainTicketAdapter(SelectTrainActivity.this, tList1);
				trainList = tList1;// 赋值给全局变量
				listView.setAdapter(adapter);
				break;
			case 1103:
				if (trainList == null) {
					break;
				}
				ArrayList<TrainInfo> tList2 = new ArrayList<TrainInfo>();
				ArrayList<TrainInfo> clonelist2 = (ArrayList<TrainInfo>) trainList.clone();
				int cloneSize2 = trainList.size();
				minIndex = 0;
				for (int n = 0; n < cloneSize2; n++) {// 选择排序
					TrainInfo t = clonelist2.get(0);
					for (int i = 0; i < clonelist2.size(); i++) {
						// Each train's key is its lowest non-empty fare among the six fields,
						// starting from 10000, so a train with no fares (or only fares of 10000
						// and above) keys at 10000 and sorts to the end. Example: hard seat "45.5"
						// and soft sleeper "120" give 45.5, which sorts ahead of a train whose
						// only fare is "60".
						double pickLowestFare = 10000;
						// Fares are read as decimal numbers, so "45.5" compares as well as "45".
						if (!t.getPrice().toString().equals("") && pickLowestFare > Double.parseDouble(t.getPrice())) {
							pickLowestFare = Double.parseDouble(t.getPrice()); 
						}
						if (!t.getGrade1().toString().equals("") && pickLowestFare > Double.parseDouble(t.getGrade1())) {
							pickLowestFare = Double.parseDouble(t.getGrade1()); 
						}
						if (!t.getGrade2().toString().equals("") && pickLowestFare > Double.parseDouble(t.getGrade2())) {
							pickLowestFare = Double.parseDouble(t.getGrade2()); 
						}
						if (!t.getSoftSleeper().toString().equals("") && pickLowestFare > Double.parseDouble(t.getSoftSleeper())) {
							pickLowestFare = Double.parseDouble(t.getSoftSleeper()); 
						}
						if (!t.getHardSleeper().toString().equals("") && pickLowestFare > Double.parseDouble(t.getHardSleeper())) {
							pickLowestFare = Double.parseDouble(t.getHardSleeper()); 
						}
						if (!t.getHardSeat().toString().equals("") && pickLowestFare > Double.parseDouble(t.getHardSeat())) {
							pickLowestFare = Double.parseDouble(t.getHardSeat()); 
						}
						// The candidate's key is computed the same way; both keys are recomputed
						// on every i because t can change during the scan.
						double candidateLowestFare = 10000;
						if (!clonelist2.get(i).getPrice().toString().equals("") && candidateLowestFare > Double.parseDouble(clonelist2.get(i).getPrice())) {
							candidateLowestFare = Double.parseDouble(clonelist2.get(i).getPrice()); 
						}
						if (!clonelist2.get(i).getGrade1().toString().equals("") && candidateLowestFare > Double.parseDouble(clonelist2.get(i).getGrade1())) {
							candidateLowestFare = Double.parseDouble(clonelist2.get(i).getGrade1()); 
						}
						if (!clonelist2.get(i).getGrade2().toString().equals("") && candidateLowestFare > Double.parseDouble(clonelist2.get(i).getGrade2())) {
							candidateLowestFare = Double.parseDouble(clonelist2.get(i).getGrade2()); 
						}
						if (!clonelist2.get(i).getSoftSleeper().toString().equals("") && candidateLowestFare > Double.parseDouble(clonelist2.get(i).getSoftSleeper())) {
							candidateLowestFare = Double.parseDouble(clonelist2.get(i).getSoftSleeper()); 
						}
						if (!clonelist2.get(i).getHardSleeper().toString().equals("") && candidateLowestFare > Double.parseDouble(clonelist2.get(i).getHardSleeper())) {
							candidateLowestFare = Double.parseDouble(clonelist2.get(i).getHardSleeper()); 
						}
						if (!clonelist2.get(i).getHardSeat().toString().equals("") && candidateLowestFare > Double.parseDouble(clonelist2.get(i).getHardSeat())) {
							candidateLowestFare = Double.parseDouble(clonelist2.get(i).getHardSeat()); 
						}
						// Strictly lower keys win, so trains with equal lowest fares keep their
						// previous relative order.
						if (pickLowestFare > candidateLowestFare)// 升序
						{
							t = clonelist2.get(i);
							minIndex = i;
						}
					}
					clonelist2.remove(minIndex);
					minIndex = 0;
					tList2.add(t);
				}
				adapter = new TrainTicketAdapter(SelectTrainActivity.this, tList2);
				trainList = tList2;
				listView.setAdapter(adapter);
				break;
			case 1104:
				if (trainList == null) {
					break;
				}
				ArrayList<TrainInfo> tList3 = new ArrayList<TrainInfo>();
				ArrayList<TrainInfo> clonelist3 = (ArrayList<TrainInfo>) trainList.clone();
				int cloneSize3 = trainList.size();
				minIndex = 0;
				for (int n = 0; n < cloneSize3; n++) {// 选择排序
					TrainInfo t = clonelist3.get(0);
					for (int i = 0; i < clonelist3.size(); i++) {
						// Here the key is the highest non-empty fare, starting from 0, so a train
						// with no fares keys at 0 and sorts to the end of the highest-first list.
						double pickHighestFare = 0;
						if (!t.getPrice().toString().equals("") && pickHighestFare < Double.parseDouble(t.getPrice())) {
							pickHighestFare = Double.parseDouble(t.getPrice());
						}
						if (!t.getGrade1().toString().equals("") && pickHighestFare < Double.parseDouble(t.getGrade1())) {
							pickHighestFare = Double.parseDouble(t.getGrade1());
						}
						if (!t.getGrade2().toString().equals("") && pickHighestFare < Double.parseDouble(t.getGrade2())) {
							pickHighestFare = Double.parseDouble(t.getGrade2());
						}
						if (!t.getSoftSleeper().toString().equals("") && pickHighestFare < Double.parseDouble(t.getSoftSleeper())) {
							pickHighestFare = Double.parseDouble(t.getSoftSleeper());
						}
						if (!t.getHardSleeper().toString().equals("") && pickHighestFare < Double.parseDouble(t.getHardSleeper())) {
							pickHighestFare = Double.parseDouble(t.getHardSleeper());
						}
						if (!t.getHardSeat().toString().equals("") && pickHighestFare < Double.parseDouble(t.getHardSeat())) {
							pickHighestFare = Double.parseDouble(t.getHardSeat());
						}
						double candidateHighestFare = 0;
						if (!clonelist3.get(i).getPrice().toString().equals("") && candidateHighestFare < Double.parseDouble(clonelist3.get(i).getPrice())) {
							candidateHighestFare = Double.parseDouble(clonelist3.get(i).getPrice());
						}
						if (!clonelist3.get(i).getGrade1().toString().equals("") && candidateHighestFare < Double.parseDouble(clonelist3.get(i).getGrade1())) {
							candidateHighestFare = Double.parseDouble(clonelist3.get(i).getGrade1());
						}
						if (!clonelist3.get(i).getGrade2().toString().equals("") && candidateHighestFare < Double.parseDouble(clonelist3.get(i).getGrade2())) {
							candidateHighestFare = Double.parseDouble(clonelist3.get(i).getGrade2());
						}
						if (!clonelist3.get(i).getSoftSleeper().toString().equals("") && candidateHighestFare < Double.parseDouble(clonelist3.get(i).getSoftSleeper())) {
							candidateHighestFare = Double.parseDouble(clonelist3.get(i).getSoftSleeper());
						}
						if (!clonelist3.get(i).getHardSleeper().toString().equals("") && candidateHighestFare < Double.parseDouble(clonelist3.get(i).getHardSleeper())) {
							candidateHighestFare = Double.parseDouble(clonelist3.get(i).getHardSleeper());
						}
						if (!clonelist3.get(i).getHardSeat().toString().equals("") && candidateHighestFare < Double.parseDouble(clonelist3.get(i).getHardSeat())) {
							candidateHighestFare = Double.parseDouble(clonelist3.get(i).getHardSeat());
						}
						// With <= the scan also ends on later equal keys, and comparing t with
						// itself at i == 0 keeps it, so trains with equal highest fares come out
						// in reverse of their previous order.
						if (pickHighestFare <= candidateHighestFare)// 降序
						{
							t = clonelist3.get(i);
							minIndex = i;
						}
					}
					clonelist3.remove(minIndex);
					minIndex = 0;
					tList3.add(t);
				}
				adapter = new TrainTicketAdapter(SelectTrainActivity.this, tList3);
				trainList = tList3;
				listView.setAdapter(adapter);
				break;
			// Sent when the response's "s" field is "-1"; trainList is left as it was.
			case 4:
				Toast.makeText(SelectTrainActivity.this, getResources().getString(R.string.meiyouxiangguanxinxi), Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs after every code, including unknown ones and null-list sorts, so the loading or
			// sorting dialog always closes once its message is handled.
			if (pd != null) {
				pd.dismiss();
			}
		}
		;
	};

	/**
	 * The request's callbacks never touch views; they only post codes 1, 2 or 4 (code 1 with the
	 * parsed list) to handler.
	 */
	public void getTrainList(String start, String end) {
		HttpApi httpApi = new HttpApi();
		httpApi.getTrainList(start, end, new RequestListener() {
			// Request errors and IO failures both post code 2, the same network-failure toast used
			// for malformed JSON.
			public void onError(TixaException ex) {
				handler.sendEmptyMessage(2);
			}

			public void onIOException(IOException ex) {
				handler.sendEmptyMessage(2);
			}

			public void onComplete(String aString) {
				ArrayList<TrainInfo> tempList = new ArrayList<TrainInfo>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(aString);
					// Checked before reading "data", so a "-1" status shows the no-results toast
					// even when the response has no "data" array.
					if(jsonObject.optString("s").equals("-1"))
					{
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
						return;
					}
					// Each element of "data" becomes one TrainInfo, in response order, and that
					// order is what the list shows before any sort.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject train = jsonArray.optJSONObject(i);
						TrainInfo info = new TrainInfo(train);
						tempList.add(info);
					}
					Message msg = new Message();
					msg.what = 1;
					msg.obj = tempList;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}

			}

		});
	};

}
