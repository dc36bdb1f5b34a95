/*
 * Shows one train's run by train number: departure and arrival stations and times, trip duration,
 * fares and the list of stops. onCreate reads "trainNum" from the intent and starts the request.
 * The request callback parses the reply into a TrainTicketDetail and posts it to handler as
 * message 1, or posts message 2 on any failure. The handler fills the views and list adapter for
 * 1, shows a toast for 2, and in both cases dismisses the loading dialog.
 * selectTrainByNumAndPageNum fetches a given page through the same handler path.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.travel.R;
import com.valleren.travel.adapter.TrainTicketAdapter;
import com.valleren.travel.adapter.TrainTicketDetailAdapter;
import com.valleren.travel.api.HttpApi;
import com.valleren.travel.model.TrainTicketDetail;
import com.valleren.travel.util.RequestListener;
import com.valleren.travel.util.TixaException;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainTicketInfo extends Activity{

	private TextView startStation;
	private TextView startStationTime;
	private TextView trainKind;
	private TextView endStation;
	private TextView endStationTime;
	private TextView totleTime;
	private TextView grade1Price;
	private TextView grade2Price;
	private ListView listView;
	
	/** 车次经停站点信息列表的适配器 */
	private TrainTicketDetailAdapter adapter;
	
	/**页数*/
	private int maxPageNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_ticket_activity);
		
		startStation = (TextView) findViewById(R.id.start_station_name);
		startStationTime = (TextView) findViewById(R.id.start_station_time);
		trainKind = (TextView) findViewById(R.id.train_kind_text);
		endStation = (TextView) findViewById(R.id.end_station_name);
		endStationTime = (TextView) findViewById(R.id.end_station_time);
		totleTime = (TextView) findViewById(R.id.totle_time);
		grade1Price = (TextView) findViewById(R.id.grade1_price);
		grade2Price = (TextView) findViewById(R.id.grade2_price);
		
		
		listView = (ListView) findViewById(R.id.ticket_detail_listview);
		
		//跳转至用车次查询时从这里获取车次
		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with "trainNum" set, as TrainSearch does.
		String trainNum = getIntent().getExtras().getString("trainNum");
		
		// The progress dialog is created only after this request has started, which is why the
		// handler checks it for null before dismissing it.
		selectTrainByNum(trainNum);
		initTopBar();
		
		pd = new LXProgressDialog(this, "正在加载中");
		pd.show();
	}
	
	/**
	 * 设置标题栏
	 */
	public void initTopBar(){
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setLeftText(getResources().getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.travel_navi_left);
		
		// Reads the number from the intent again, so the title shows the train number exactly as
		// it was typed on the search screen.
		String trainNum = getIntent().getExtras().getString("trainNum");
		
		topBar.setTitle(trainNum);
		topBar.setTitleBackground(R.drawable.travel_navi_middle);
		
		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.travel_navi_right);
		
		topBar.setLeftOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/** 创建进度条 */
	private LXProgressDialog pd;
	
	/** 根据车次请求列车信息 */
	public void selectTrainByNum(String trainNum){
		HttpApi api = new HttpApi();
		api.getTrainInfoByNum(trainNum, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String rst) {
				JSONObject json;
				try {
					// Text that is not a JSON object throws JSONException here, and the catch
					// below turns that into message 2.
					json = new JSONObject(rst);
					// A reply whose "s" field is "-1" means no result and is reported the same way
					// as a network error.
					if (json.optString("s").equals("-1")) {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						return;
					}
					TrainTicketDetail detail = new TrainTicketDetail(json);
					
					//获取此次查询的最大页面
					maxPageNum = json.optInt("maxPageNum");
					
					Message message = new Message();
					message.obj = detail;
					message.what = 1;
					handler.sendMessage(message);

				} catch (JSONException e) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**加载下一页*/
	public void selectTrainByNumAndPageNum(String trainNum, int pageNum){
		HttpApi api = new HttpApi();
		// Follows the same flow as selectTrainByNum but leaves maxPageNum unchanged. A successful
		// page is sent as message 1, so the handler replaces the views and the list adapter with
		// that page rather than appending to it.
		api.getTrainInfoByNumAndPageNum(trainNum, pageNum, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onError(TixaException e) {
				handler.sendEmptyMessage(2);
			}

			@Override
			public void onComplete(String rst) {
				JSONObject json;
				try {
					json = new JSONObject(rst);
					if (json.optString("s").equals("-1")) {
						Message message = new Message();
						message.what = 2;
						handler.sendMessage(message);
						return;
					}
					TrainTicketDetail detail = new TrainTicketDetail(json);
					
					Message message = new Message();
					message.obj = detail;
					message.what = 1;
					handler.sendMessage(message);

				} catch (JSONException e) {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Created on the thread that builds the activity, so views are updated there whatever thread
	 * the request callbacks run on. Message 1 carries a TrainTicketDetail in obj; message 2
	 * carries nothing.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// A message 1 with no obj changes no views, but the loading dialog is still
				// dismissed below.
				if (msg.obj != null) {
					TrainTicketDetail detail = (TrainTicketDetail) msg.obj;
					String price = detail.getStart2end().getPrice();
					
					startStation.setText(detail.getStart2end().getStartStationName());
					startStationTime.setText(detail.getStart2end().getStartStationOut());
					// The kind as the train list shows it, from the first letter of the train code.
					trainKind.setText(TrainTicketAdapter.kindOf(detail.getStart2end().getTrain()));
					endStation.setText(detail.getStart2end().getEndStationName());
					endStationTime.setText(detail.getStart2end().getEndStationIn());
					// From departure to arrival (HH:mm); an arrival before the departure is on the next day.
					String[] out = detail.getStart2end().getStartStationOut().split(":");
					String[] in = detail.getStart2end().getEndStationIn().split(":");
					// Adding a full day before the modulo keeps the result in the range 0 to 1439.
					// For "22:30" to "06:15": (6-22)*60 + 15 - 30 + 1440 = 465, shown as 7小时45分钟.
					// For "08:00" to "12:30": 1710 % 1440 = 270, shown as 4小时30分钟. Equal times
					// give 0.
					int minutes = ((Integer.parseInt(in[0]) - Integer.parseInt(out[0])) * 60 + Integer.parseInt(in[1]) - Integer.parseInt(out[1]) + 24 * 60) % (24 * 60);
					totleTime.setText("全程:" + minutes / 60 + "小时" + minutes % 60 + "分钟");
					
					/**
					 * price为空时显示一等座、二等座价格，否则为普通列车
					 */
					if(price.equals("")){
						grade1Price.setText("一等座:￥" + detail.getStart2end().getGrade1());
						grade2Price.setText("二等座:￥" + detail.getStart2end().getGrade2());
					}else{
						grade1Price.setText("普通座:￥" + detail.getStart2end().getPrice());
						grade2Price.setText("");
					}
					
					// A new adapter is built for each message, so each result fully replaces the
					// stop list.
					adapter = new TrainTicketDetailAdapter(TrainTicketInfo.this, detail.getList());
					listView.setAdapter(adapter);

				}
				break;

			case 2:
				Toast.makeText(TrainTicketInfo.this, "没有找到相关数据，请稍后重试.", Toast.LENGTH_SHORT).show();
				break;
			}

			/**
			 * 消毁进度条
			 */
			if (pd != null) {
				pd.dismiss();
			}
		}

	};
}
