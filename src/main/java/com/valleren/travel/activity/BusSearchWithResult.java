/*
 * Runs a Baidu map route search between the start and end place names passed in the intent, then
 * lists the returned plans. onCreate reads the extras, sets up the top bar and the row click
 * handler, and registers an MKSearch listener. It then starts the search chosen by the "way" extra
 * and shows a progress dialog. On success the listener stores the result in a static field and
 * posts message 1 to the handler, which builds the adapter matching "way" and dismisses the
 * dialog; failure paths toast and dismiss directly.
 */
package com.valleren.travel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.valleren.travel.R;
import com.valleren.travel.adapter.BusSearchResultAdapter;
import com.valleren.travel.adapter.DriveSearchResultAdapter;
import com.valleren.travel.adapter.WalkSearchResultAdapter;
import com.valleren.travel.map.DemoApplication;
import com.valleren.travel.widget.LXProgressDialog;
import com.valleren.travel.widget.TopBar;

/**
 * 
 * 有结果的公交查询activity
 * 
 */
public class BusSearchWithResult extends Activity {
	private BusSearchResultAdapter adapter;
	private DriveSearchResultAdapter adapterDrive;
	private WalkSearchResultAdapter adapterWalk;

	private String start;
	private String end;
	private Context context;

	private ListView listView;
	private EditText startEdit;
	private EditText endEdit;

	/**
	 * Every search method resets this to null, and the transit callback rebuilds it for each plan
	 * only to log that plan's items.
	 */
	private TransitOverlay transit = null;

	private MKSearch mSearch = null;

	/**
	 * Both ends of every search use these fixed city names; transit search takes only the first
	 * one.
	 */
	private String cityName = "北京";
	private String cityName2 = "北京";

	private LXProgressDialog pd;

	/**
	 * Public and static so code outside this instance can read the latest result; each successful
	 * callback replaces only its own field, so the other two keep results from earlier searches.
	 */
	public static MKTransitRouteResult routeResult;
	public static MKDrivingRouteResult driveRouteResult;
	public static MKWalkingRouteResult walkRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DemoApplication app = (DemoApplication) this.getApplication();  
		setContentView(R.layout.bus_search_with_result);
		context = this;

		startEdit = (EditText) findViewById(R.id.bus_search_result_start_edit);
		endEdit = (EditText) findViewById(R.id.bus_search_result_end_edit);

		listView = (ListView) findViewById(R.id.bus_search_result_listview);

		// getExtras() must be non-null here; a missing startPlace or endPlace gives null text and
		// null node names for the search.
		start = getIntent().getExtras().getString("startPlace");
		end = getIntent().getExtras().getString("endPlace");

		startEdit.setText(start);
		endEdit.setText(end);

		initTopBar();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				View view;

				Intent intent = new Intent(BusSearchWithResult.this,
						BusSearchResultDetail.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Sends the edit box text rather than the start/end fields, so whatever the boxes
				// show is carried to the detail screen; + "" turns each Editable into a String.
				intent.putExtra("startPlace", startEdit.getText() + "");
				intent.putExtra("endPlace", endEdit.getText() + "");
				intent.putExtra("position", position + "");
				intent.putExtra("way", getIntent().getExtras().getString("way"));
				// The detail activity is started through the group's local activity manager and
				// its decor view swapped in, so it shows inside the group instead of as a separate
				// activity.
				view = TravelActivity.group.getLocalActivityManager()
						.startActivity("BusSearchResultDetail", intent)
						.getDecorView();

				TravelActivity.group.replaceView(view);

			}

		});

		mSearch = new MKSearch();
		mSearch.init(app.mBMapManager, new MKSearchListener() {

			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetBusDetailResult(MKBusLineResult result, int error) {

			}

			public void onGetDrivingRouteResult(
					MKDrivingRouteResult res,
					int error) {
				// Error code 4 is checked before the general case, so the user gets this message
				// and the dialog closes without driveRouteResult being touched.
				if (error == 4) {
					// 起始点或终止点有歧义，需要选择具体的城市列表或地址列表
					Toast.makeText(
							BusSearchWithResult.this,
							"抱歉,没有找到线路\r\n请试试其他关键字",
							Toast.LENGTH_SHORT).show();
					if (pd != null) {
						pd.dismiss();
					}

					return;
				}
				// Only a zero error with a non-null result counts as success; the field is set
				// before sending because the handler reads the static field, not the message.
				if (error == 0 && res != null) {
					driveRouteResult = res;
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				} else {
					Toast.makeText(BusSearchWithResult.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();

					if (pd != null) {
						pd.dismiss();
					}

				}

			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
				if (error == 4) {
					// 起始点或终止点有歧义，需要选择具体的城市列表或地址列表
					Toast.makeText(BusSearchWithResult.this, "抱歉，未找到公交/地铁查询结果",
							Toast.LENGTH_SHORT).show();

					if (pd != null) {
						pd.dismiss();
					}

					return;
				}
				if (error == 0 && res != null) {
					routeResult = res;
					Log.d("num plan1", res.getNumPlan() + "");
					// Each plan is loaded into a new overlay only for logging; the inner loop
					// skips the first and last items, so with 5 items it logs items 1 to 3.
					for (int i = 0; i < res.getNumPlan(); i++) {
						transit = new TransitOverlay(BusSearchWithResult.this,
								null);

						transit.setData(res.getPlan(i));
						Log.d("num plan" + i, res.getPlan(i).getContent() + "");
						for (int j = 1; j < transit.size() - 1; j++) {
							Log.d("公交" + j, transit.getItem(j).getTitle());
						}

					}
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				} else {
					Toast.makeText(BusSearchWithResult.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					if (pd != null) {
						pd.dismiss();
					}

				}

			}

			public void onGetWalkingRouteResult(
					MKWalkingRouteResult res,
					int error) {
				if (error == 4) {
					// 起始点或终止点有歧义，需要选择具体的城市列表或地址列表
					Toast.makeText(BusSearchWithResult.this, "抱歉，未找到步行结果",
							Toast.LENGTH_SHORT).show();
					if (pd != null) {
						pd.dismiss();
					}

					return;
				}
				// BikeSearch and WalkSearch both issue walking searches, so ways 7 and 8 both end
				// up here.
				if (error == 0 && res != null) {
					walkRouteResult = res;
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);
				} else {
					Toast.makeText(BusSearchWithResult.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					if (pd != null) {
						pd.dismiss();
					}

				}

			}

			// Only shows a toast; it neither dismisses pd nor changes the list.
			public void onGetPoiDetailSearchResult(int type, int error) {
				if (error != 0) {
					Toast.makeText(BusSearchWithResult.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BusSearchWithResult.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}

			}

			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}

			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});

		// Without a way extra a transit search runs; otherwise the parsed value picks the search,
		// and a value outside 4 to 8 starts none.
		if (!getIntent().hasExtra("way")){

			BusSearch();
		} else {
			switch (Integer.parseInt(getIntent().getExtras().getString("way"))) {

			case 4:
				BusSearch();
				break;
			case 5:
				TrainSearch();
				break;
			case 6:
				DriveSearch();
				break;
			case 7:
				BikeSearch();
				break;
			case 8:
				WalkSearch();
				break;
			}
		}

		if (pd == null) {
			// The dialog is built on the parent activity because this one runs embedded in a
			// group; the handler or a listener failure branch dismisses it.
			pd = new LXProgressDialog(this.getParent(), "正在搜索路线..");
		}

		pd.show();

	}

	/**
	 * BusSearch and TrainSearch send the same transit search; only the title and way value passed
	 * on differ.
	 */
	public void BusSearch() {
		transit = null;
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = start;
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = end;
		mSearch.transitSearch(cityName, stNode, enNode);
	}

	public void TrainSearch() {
		transit = null;
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = start;
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = end;
		mSearch.transitSearch(cityName, stNode, enNode);
	}

	public void DriveSearch() {
		transit = null;
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = start;
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = end;
		// Driving and walking searches take a city for each end, both from the fixed fields.
		mSearch.drivingSearch(cityName, stNode, cityName2, enNode);
	}

	public void BikeSearch() {
		transit = null;
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = start;
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = end;
		// Cycling is searched as walking, so its results are shown with the walking adapter.
		mSearch.walkingSearch(cityName, stNode, cityName2, enNode);
	}

	public void WalkSearch() {
		transit = null;
		MKPlanNode stNode = new MKPlanNode();
		stNode.name = start;
		MKPlanNode enNode = new MKPlanNode();
		enNode.name = end;
		mSearch.walkingSearch(cityName, stNode, cityName2, enNode);
	}

	/**
	 * Message 1 means a result field is ready; way is parsed again to pick the adapter, so a way
	 * outside 4 to 8 leaves the list unchanged but the dialog is still dismissed.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					switch (Integer.parseInt(getIntent().getExtras().getString(
							"way"))) {
					case 4:
						adapter = new BusSearchResultAdapter(context,
								routeResult);
						listView.setAdapter(adapter);
						listView.invalidate();
						break;
					case 5:
						adapter = new BusSearchResultAdapter(context,
								routeResult);
						listView.setAdapter(adapter);
						listView.invalidate();
						break;
					case 6:
						adapterDrive = new DriveSearchResultAdapter(context,
								driveRouteResult);
						listView.setAdapter(adapterDrive);
						listView.invalidate();
						break;
					case 7:
						adapterWalk = new WalkSearchResultAdapter(context,
								walkRouteResult);
						listView.setAdapter(adapterWalk);
						listView.invalidate();
						break;
					case 8:
						adapterWalk = new WalkSearchResultAdapter(context,
								walkRouteResult);
						listView.setAdapter(adapterWalk);
						listView.invalidate();
						break;
					}
					break;
				case 2:
					Toast.makeText(context, "HANDLER_ERROR row 351",
							Toast.LENGTH_SHORT).show();
					break;
			}
			if (pd != null) {
				pd.dismiss();
			}
		}

	};

	/**
	 * 初始化上边栏
	 */
	public void initTopBar() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		Resources r = this.getResources();

		topBar.setLeftText(r.getString(R.string.fanhui));
		topBar.setLeftBackground(R.drawable.travel_navi_left);

		// A way outside 4 to 8 sets no title here.
		switch (Integer.parseInt(getIntent().getExtras().getString("way"))) {
		case 4:
			topBar.setTitle(r.getString(R.string.gongjiaochaxun));
			break;
		case 5:
			topBar.setTitle(r.getString(R.string.ditiechaxun));
			break;
		case 6:
			topBar.setTitle(r.getString(R.string.zijiachaxun));
			break;
		case 7:
			topBar.setTitle(r.getString(R.string.zixingchechaxun));
			break;
		case 8:
			topBar.setTitle(r.getString(R.string.buxingchaxun));
			break;
		}

		topBar.setTitleBackground(R.drawable.travel_navi_middle);
		topBar.setRightText("");
		topBar.setRightBackground(R.drawable.travel_navi_right);

		topBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back through the group instead of finishing, since this activity's view
				// lives in the group.
				TravelActivity.group.back();
			}

		});
	}
}
