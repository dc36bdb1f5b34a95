/*
 * A tab screen whose four tabs each host their own activity (food, hotel, travel and visit),
 * switched by a bottom radio group instead of the stock tab indicators. onCreate builds the tabs,
 * opens the one named by the launching intent's "tab" extra and checks the matching radio button.
 * Each check change becomes a Message with what 0 to 3, which the handler turns into a margin
 * layout (5,0,5,0 for the checked button, 10,5,10,5 for the others) and a tab switch by tag. The
 * TabHost is kept in a public static field, so it can be reached without an instance.
 */
package com.valleren.travel.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.valleren.travel.R;

public class MainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener {

	/**
	 * Static, so it is replaced with the newest host each time an instance runs onCreate.
	 */
	public static TabHost mHost;
	private RadioGroup radioderGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mHost = this.getTabHost();

		// The radio fields are declared further down; they must be bound here, before any check
		// change reaches the handler, which dereferences all four.
		radio0 = (RadioButton) findViewById(R.id.radio_button0);
		radio1 = (RadioButton) findViewById(R.id.radio_button1);
		radio2 = (RadioButton) findViewById(R.id.radio_button2);
		radio3 = (RadioButton) findViewById(R.id.radio_button3);

		// Insertion order fixes the indices: ONE is 0, TWO 1, THREE 2, FOUR 3. setCurrentTab below
		// relies on these indices, and the handler switches by these tag strings.
		mHost.addTab(mHost
				.newTabSpec("ONE")
				.setIndicator("ONE")
				.setContent(new Intent(this, FoodActivity.class)));
		mHost.addTab(mHost
				.newTabSpec("TWO")
				.setIndicator("TWO")
				.setContent(new Intent(this, HotelActivity.class)));
		mHost.addTab(mHost.newTabSpec("THREE").setIndicator("THREE")
				.setContent(new Intent(this, TravelActivity.class)));
		mHost.addTab(mHost.newTabSpec("FOUR").setIndicator("FOUR")
				.setContent(new Intent(this, VisitActivity.class)));

		radioderGroup = (RadioGroup) this.findViewById(R.id.main_radio);
		// The listener is registered before the switch below calls setChecked, so the initial
		// check also goes through onCheckedChanged and the handler, which applies the
		// selected-button margins.
		radioderGroup.setOnCheckedChangeListener(this);
		// The intent must carry a "tab" extra holding a decimal string. With no extras getExtras()
		// returns null and this throws, and a non-numeric string throws NumberFormatException. For
		// example "2" opens tab THREE and checks radio2.
		int tabID = Integer.parseInt(getIntent().getExtras().getString("tab"));
		mHost.setCurrentTab(tabID);
		switch(tabID){
		case 0:
			radio0.setChecked(true);
			break;
		case 1:
			radio1.setChecked(true);
			break;
		case 2:
			radio2.setChecked(true);
			break;
		case 3:
			radio3.setChecked(true);
			break;
		// Any value outside 0 to 3 leaves every button unchecked, so no margins are applied.
		default:
			radio0.setChecked(false);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
		}

	}

	/**
	 * Maps the checked button's view ID to a tab index. Any other ID, such as -1 when the group is
	 * cleared, becomes 4, which the handler ignores.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Message msg = new Message();
		switch (checkedId) {
		case R.id.radio_button0:
			msg.what = 0;
			break;
		case R.id.radio_button1:
			msg.what = 1;
			break;
		case R.id.radio_button2:
			msg.what = 2;
			break;
		case R.id.radio_button3:
			msg.what = 3;
			break;
		default:
			msg.what = 4;
			break;
		}
		handler.sendMessage(msg);
	}

	private RadioButton radio0;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;

	/**
	 * Built in a field initializer, so it is bound to the thread that creates the activity, and
	 * its messages run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Every case rewrites the margins of all four buttons, so the button selected
				// before is reset to 10,5,10,5 and only the new one keeps 5,0,5,0. The values are
				// in pixels.
				ViewGroup.MarginLayoutParams radioButtonLayoutParams0 = (ViewGroup.MarginLayoutParams) radio0
						.getLayoutParams();
				radioButtonLayoutParams0.setMargins(5, 0, 5, 0);
				radio0.setLayoutParams(radioButtonLayoutParams0);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams1 = (ViewGroup.MarginLayoutParams) radio1
						.getLayoutParams();
				radioButtonLayoutParams1.setMargins(10, 5, 10, 5);
				radio1.setLayoutParams(radioButtonLayoutParams1);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams2 = (ViewGroup.MarginLayoutParams) radio2
						.getLayoutParams();
				radioButtonLayoutParams2.setMargins(10, 5, 10, 5);
				radio2.setLayoutParams(radioButtonLayoutParams2);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams3 = (ViewGroup.MarginLayoutParams) radio3
						.getLayoutParams();
				radioButtonLayoutParams3.setMargins(10, 5, 10, 5);
				radio3.setLayoutParams(radioButtonLayoutParams3);

				// Only this case also invalidates the group and refreshes the host's drawable
				// state before it switches tab.
				radioderGroup.invalidate();
				mHost.refreshDrawableState();
				mHost.setCurrentTabByTag("ONE");
				break;
			case 1:
				ViewGroup.MarginLayoutParams radioButtonLayoutParams10 = (ViewGroup.MarginLayoutParams) radio0
						.getLayoutParams();
				radioButtonLayoutParams10.setMargins(10, 5, 10, 5);
				radio0.setLayoutParams(radioButtonLayoutParams10);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams11 = (ViewGroup.MarginLayoutParams) radio1
						.getLayoutParams();
				radioButtonLayoutParams11.setMargins(5, 0, 5, 0);
				radio1.setLayoutParams(radioButtonLayoutParams11);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams12 = (ViewGroup.MarginLayoutParams) radio2
						.getLayoutParams();
				radioButtonLayoutParams12.setMargins(10, 5, 10, 5);
				radio2.setLayoutParams(radioButtonLayoutParams12);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams13 = (ViewGroup.MarginLayoutParams) radio3
						.getLayoutParams();
				radioButtonLayoutParams13.setMargins(10, 5, 10, 5);
				radio3.setLayoutParams(radioButtonLayoutParams13);

				mHost.setCurrentTabByTag("TWO");
				break;
			case 2:
				ViewGroup.MarginLayoutParams radioButtonLayoutParams20 = (ViewGroup.MarginLayoutParams) radio0
						.getLayoutParams();
				radioButtonLayoutParams20.setMargins(10, 5, 10, 5);
				radio0.setLayoutParams(radioButtonLayoutParams20);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams21 = (ViewGroup.MarginLayoutParams) radio1
						.getLayoutParams();
				radioButtonLayoutParams21.setMargins(10, 5, 10, 5);
				radio1.setLayoutParams(radioButtonLayoutParams21);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams22 = (ViewGroup.MarginLayoutParams) radio2
						.getLayoutParams();
				radioButtonLayoutParams22.setMargins(5, 0, 5, 0);
				radio2.setLayoutParams(radioButtonLayoutParams22);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams23 = (ViewGroup.MarginLayoutParams) radio3
						.getLayoutParams();
				radioButtonLayoutParams23.setMargins(10, 5, 10, 5);
				radio3.setLayoutParams(radioButtonLayoutParams23);

				mHost.setCurrentTabByTag("THREE");
				break;
			case 3:
				ViewGroup.MarginLayoutParams radioButtonLayoutParams30 = (ViewGroup.MarginLayoutParams) radio0
						.getLayoutParams();
				radioButtonLayoutParams30.setMargins(10, 5, 10, 5);
				radio0.setLayoutParams(radioButtonLayoutParams30);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams31 = (ViewGroup.MarginLayoutParams) radio1
						.getLayoutParams();
				radioButtonLayoutParams31.setMargins(10, 5, 10, 5);
				radio1.setLayoutParams(radioButtonLayoutParams31);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams32 = (ViewGroup.MarginLayoutParams) radio2
						.getLayoutParams();
				radioButtonLayoutParams32.setMargins(10, 5, 10, 5);
				radio2.setLayoutParams(radioButtonLayoutParams32);

				ViewGroup.MarginLayoutParams radioButtonLayoutParams33 = (ViewGroup.MarginLayoutParams) radio3
						.getLayoutParams();
				radioButtonLayoutParams33.setMargins(5, 0, 5, 0);
				radio3.setLayoutParams(radioButtonLayoutParams33);

				mHost.setCurrentTabByTag("FOUR");
				break;
			// what 4 from an unknown button ID lands here and changes nothing.
			default:

				break;
			}

		}
	};

}
