/*
 * Builds a horizontal bottom bar of five radio buttons from the bottombar2 layout, each with an
 * icon above its label, and restyles the whole row whenever one of them becomes checked. The look
 * depends on colorIndex: onCheckedChanged first picks the branch for the checked button, then the
 * branch for the theme, and sets all five icons and text colors so that only the checked button
 * looks active. A bar built in code with a color index also writes that index into the bar with id
 * bottombar2 in the activity, which is how an XML-inflated bar gets its theme. Callers attach
 * click handlers through the five setters and can put the icons and labels back with setDefault.
 */
package com.valleren.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valleren.travel.R;

/**
 * Acts as the check listener of its own five buttons, so all styling happens inside this class in
 * reaction to check changes, not to clicks.
 */
public class BottomBar2 extends LinearLayout implements CompoundButton.OnCheckedChangeListener {


	private RadioGroup radioGroup;

	/**
	 * Filled by init from the inflated layout and read by every method below; they stay bound to
	 * the children of the most recent init call.
	 */
	private RadioButton radioButtonMap, radioButtonCollect, radioButtonShare,
			radioButtonComment, radioButtonNear;

	/**
	 * Each bar has its own theme. Bars inflated from XML take the index of the bar that their
	 * screen builds with one, or 0 if it builds none.
	 */
	private int colorIndex;

	private Context context;

	/**
	 * Used when the bar is inflated from XML. The theme is the one that the screen's bar built with
	 * a color index hands it.
	 */
	public BottomBar2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// colorIndex still holds its default 0 here; it changes only if a bar built with the other
		// constructor later finds this one by id and overwrites it.
		init(context);
	}

	/**
	 * Sets this bar's theme and that of the bar with id bottombar2 in the activity's layout. Values
	 * 0, 1 and 3 each have their own look. With 2, a selection changes nothing. Any other value
	 * falls back to the look of 0.
	 */
	public BottomBar2(Context context, int colorIndex) {
		super(context);
		// Stored before init, but init never reads it; only onCheckedChanged does, so the theme
		// takes effect from the first check change after construction.
		this.colorIndex = colorIndex;
		init(context);
		// The context must be an Activity or this cast throws ClassCastException. The lookup
		// searches the activity's current content, so it finds the XML bar only once the layout
		// that holds it has been set; before that it yields null.
		View bar = ((Activity) context).findViewById(R.id.bottombar2);
		// instanceof is false for null too, so a missing or differently typed view is simply left
		// alone and only this bar gets the index.
		if (bar instanceof BottomBar2) {
			((BottomBar2) bar).colorIndex = colorIndex;
		}
		// Logs the index as text under the tag "colorIndex", for example "3" for colorIndex 3.
		Log.d("colorIndex", colorIndex + "");
	}

	/**
	 * Both constructors call this once. Each further call would inflate and add another copy of
	 * the layout and rebind the five fields to that copy, leaving the earlier buttons on screen
	 * with their old listeners.
	 */
	public void init(Context mcontext) {
		this.context = mcontext;
		// Children are laid out in a row and pushed to the bottom edge of the bar.
		setOrientation(LinearLayout.HORIZONTAL);
		// For a bar inflated from XML, the parent's layout params from the XML are applied after
		// construction and replace these.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.BOTTOM);
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The buttons are looked up through v rather than through this bar, because v is not a
		// child of this bar until addView at the end of init.
		View v = inflater.inflate(R.layout.bottombar2,
				(ViewGroup) findViewById(R.id.radio_group));
		radioButtonMap = (RadioButton) v.findViewById(R.id.radio_button_map);
		radioButtonCollect = (RadioButton) v
				.findViewById(R.id.radio_button_collect);
		radioButtonShare = (RadioButton) v.findViewById(R.id.radio_button_share);
		radioButtonComment = (RadioButton) v
				.findViewById(R.id.radio_button_comment);
		radioButtonNear = (RadioButton) v.findViewById(R.id.radio_button_near);
		// Sets the unselected look: an icon above each label (second argument) and nothing below
		// (fourth argument). setDefault and the branches of onCheckedChanged reuse these same
		// icons for buttons that are not checked.
		radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_map), null,
				null);
		radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_collect),
				null, null);
		radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_share), null,
				null);
		radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_comment),
				null, null);
		radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_near), null,
				null);
		// The listener is attached only after inflation, so a button that the layout already marks
		// as checked raises no onCheckedChanged here and keeps the unselected look until the
		// checked button changes.
		radioButtonMap.setOnCheckedChangeListener(this);
		radioButtonCollect.setOnCheckedChangeListener(this);
		radioButtonShare.setOnCheckedChangeListener(this);
		radioButtonComment.setOnCheckedChangeListener(this);
		radioButtonNear.setOnCheckedChangeListener(this);
		// Labels come from string resources and replace any text the layout gives the buttons.
		radioButtonMap.setText(R.string.daozhe);
		radioButtonCollect.setText(R.string.shoucang);
		radioButtonShare.setText(R.string.fenxiang);
		radioButtonComment.setText(R.string.pinglun);
		radioButtonNear.setText(R.string.zhoubian);
		// The inflated layout becomes the bar's only child added here; until this line none of the
		// buttons is visible in the bar.
		addView(v);
	}

	/**
	 * Click listeners run in addition to the check listener set in init. A click on a button that
	 * is already checked still reaches the click listener, but raises no onCheckedChanged because
	 * the checked state does not change. Nothing happens if the field is null.
	 */
	public void setRadioButtonMapOnClickListener(OnClickListener onclick) {
		if (radioButtonMap != null) {
			radioButtonMap.setOnClickListener(onclick);
		}
	}

	/**
	 * Same as the map setter, for the collect button.
	 */
	public void setRadioButtonCollectOnClickListener(OnClickListener onclick) {
		if (radioButtonCollect != null) {
			radioButtonCollect.setOnClickListener(onclick);
		}
	}

	/**
	 * Same as the map setter, for the share button.
	 */
	public void setRadioButtonShareOnClickListener(OnClickListener onclick) {
		if (radioButtonShare != null) {
			radioButtonShare.setOnClickListener(onclick);
		}
	}

	/**
	 * Same as the map setter, for the comment button.
	 */
	public void setRadioButtonCommentOnClickListener(OnClickListener onclick) {
		if (radioButtonComment != null) {
			radioButtonComment.setOnClickListener(onclick);
		}
	}

	/**
	 * Same as the map setter, for the near button.
	 */
	public void setRadioButtonNearOnClickListener(OnClickListener onclick) {
		if (radioButtonNear != null) {
			radioButtonNear.setOnClickListener(onclick);
		}
	}

	/**
	 * Puts back the icons and labels that init set, dropping the lower drawable of the active
	 * button. Text colors and checked states are left as they were, so the checked button keeps
	 * its last text color, and checking it again raises no onCheckedChanged, leaving it in the
	 * unselected icon look.
	 */
	public void setDefault() {
		radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_map), null,
				null);
		radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_collect),
				null, null);
		radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_share), null,
				null);
		radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_comment),
				null, null);
		radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.detail_item_near), null,
				null);
		// The labels are set again from the same string resources as in init, replacing any text
		// set on the buttons since then.
		radioButtonMap.setText(R.string.daozhe);
		radioButtonCollect.setText(R.string.shoucang);
		radioButtonShare.setText(R.string.fenxiang);
		radioButtonComment.setText(R.string.pinglun);
		radioButtonNear.setText(R.string.zhoubian);
	}

	/**
	 * Restyles the row for the checked button and the current colorIndex. Each handled pair of
	 * button and theme sets all five buttons, so the result does not depend on which button was
	 * active before. For example, with colorIndex 1 and the collect button checked, collect gets
	 * active15_active above and meaulin_blue below with text 0xFF13A7FB, and the other four get
	 * their plain icons and white text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls with isChecked false are ignored; the branch for the newly checked button already
		// resets every other button, including the one that lost its check.
		if (isChecked) {

			// Dispatches first on which button was checked, then on the theme index inside each
			// case.
			switch (buttonView.getId()) {

			// Map button checked: it gets the theme's active icon above and the theme's line
			// drawable below; active01_active, active14_active and active09_active are used for
			// themes 0, 1 and 3.
			case R.id.radio_button_map:
				// Any index other than 0, 1, 2 or 3 reaches default, which copies case 0, so both
				// must be edited together to keep that fallback.
				switch (colorIndex) {
				case 0:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.active01_active), null,
							getResources().getDrawable(R.drawable.meau_line));
					// Passing null as the fourth drawable here removes the line drawable from
					// whichever button was active before.
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					// Color.GREEN is 0xFF00FF00; the selected label takes the theme color and all
					// other labels go white.
					radioButtonMap.setTextColor(Color.GREEN);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 1:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.active14_active), null,
							getResources().getDrawable(R.drawable.meaulin_blue));
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					// Color.rgb sets alpha to 0xFF, so 0x13, 0xa7, 0xfb gives 0xFF13A7FB, the text
					// color of theme 1.
					radioButtonMap.setTextColor(Color.rgb(0x13, 0xa7, 0xfb));
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				// Returns without touching any button, so icons and text colors stay as init,
				// setDefault or an earlier check change left them.
				case 2:

					break;
				case 3:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.active09_active), null,
							getResources().getDrawable(R.drawable.meau_lin03));
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					// Color.rgb with 0xff, 0x50, 0x12 gives 0xFFFF5012, the text color of theme 3.
					radioButtonMap.setTextColor(Color.rgb(0xff, 0x50, 0x12));
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				// Same drawables and colors as case 0.
				default:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(
									R.drawable.active01_active), null,
							getResources().getDrawable(R.drawable.meau_line));
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.GREEN);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				}
				// Without this break control would fall into the collect case and restyle the row
				// as if collect were checked.
				break;
			// Collect button checked: same layout of icons and colors as the map case, with
			// active02_active, active15_active and active10_active as the active icons for themes
			// 0, 1 and 3.
			case R.id.radio_button_collect:
				switch (colorIndex) {
				case 0:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					// The collect icon takes the active drawable on top and the theme's line
					// drawable at the bottom; all other buttons lose their bottom drawable.
					radioButtonCollect
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.active02_active), null,
									getResources().getDrawable(
											R.drawable.meau_line));
					radioButtonShare
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.detail_item_share), null,
									null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.detail_item_comment),
									null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.GREEN);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 1:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active15_active), null,
									getResources().getDrawable(
											R.drawable.meaulin_blue));
					radioButtonShare
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.detail_item_share), null,
									null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.detail_item_comment),
									null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					// Theme 1 marks the checked label with 0xFF13A7FB while the other four labels
					// stay white.
					radioButtonCollect.setTextColor(Color.rgb(0x13, 0xa7, 0xfb));
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 2:

					// Theme 2 again leaves the row unchanged.
					break;
				case 3:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active10_active), null,
							getResources().getDrawable(R.drawable.meau_lin03));
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.rgb(0xff, 0x50, 0x12));
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				default:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.active02_active), null,
									getResources().getDrawable(
											R.drawable.meau_line));
					radioButtonShare
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.detail_item_share), null,
									null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(null,
									getResources().getDrawable(
											R.drawable.detail_item_comment),
									null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.GREEN);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				}
				// Ends the collect case; leaving it out would run the share case as well.
				break;
			// Share button checked: active03_active, active16_active and active11_active are the
			// active icons for themes 0, 1 and 3.
			case R.id.radio_button_share:
				switch (colorIndex) {
				case 0:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active03_active), null,
							getResources().getDrawable(R.drawable.meau_line));
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					// Theme 0 marks the checked share label green (0xFF00FF00) and the rest white.
					radioButtonShare.setTextColor(Color.GREEN);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 1:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active16_active), null,
									getResources().getDrawable(
											R.drawable.meaulin_blue));
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.rgb(0x13, 0xa7, 0xfb));
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 2:

					// Theme 2 leaves the row unchanged.
					break;
				case 3:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active11_active), null,
							getResources().getDrawable(R.drawable.meau_lin03));
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.rgb(0xff, 0x50, 0x12));
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				// Falls back to the drawables and colors of theme 0 for any other index.
				default:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active03_active), null,
							getResources().getDrawable(R.drawable.meau_line));
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.GREEN);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				}
				// Ends the share case; without it the comment case would run next.
				break;
			// Comment button checked: active04_active, active17_active and active12_active are the
			// active icons for themes 0, 1 and 3.
			case R.id.radio_button_comment:
				switch (colorIndex) {
				case 0:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active04_active), null,
									getResources().getDrawable(
											R.drawable.meau_line));
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.GREEN);
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 1:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active17_active), null,
									getResources().getDrawable(
											R.drawable.meaulin_blue));
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					// Theme 1 text color for the checked comment label, 0xFF13A7FB.
					radioButtonComment.setTextColor(Color.rgb(0x13, 0xa7, 0xfb));
					radioButtonNear.setTextColor(Color.WHITE);
					break;
				case 2:

					// Theme 2 leaves the row unchanged.
					break;
				case 3:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active12_active), null,
									getResources().getDrawable(
											R.drawable.meau_lin03));
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					// Theme 3 text color for the checked comment label, 0xFFFF5012.
					radioButtonComment.setTextColor(Color.rgb(0xff, 0x50, 0x12));
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				default:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active04_active), null,
									getResources().getDrawable(
											R.drawable.meau_line));
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_near), null, null);
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.GREEN);
					radioButtonNear.setTextColor(Color.WHITE);
					break;

				}
				// Ends the comment case; without it the near case would run next.
				break;
			// Near button checked: active05_active, active18_active and active13_active are the
			// active icons for themes 0, 1 and 3.
			case R.id.radio_button_near:
				switch (colorIndex) {
				case 0:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active05_active), null,
							getResources().getDrawable(R.drawable.meau_line));
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.GREEN);
					break;
				case 1:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear
							.setCompoundDrawablesWithIntrinsicBounds(
									null,
									getResources().getDrawable(
											R.drawable.active18_active), null,
									getResources().getDrawable(
											R.drawable.meaulin_blue));
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.rgb(0x13, 0xa7, 0xfb));
					break;
				case 2:

					// Theme 2 leaves the row unchanged.
					break;
				case 3:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active13_active), null,
							getResources().getDrawable(R.drawable.meau_lin03));
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.rgb(0xff, 0x50, 0x12));
					break;

				// Same drawables and colors as case 0 of the near branch.
				default:
					radioButtonMap.setCompoundDrawablesWithIntrinsicBounds(null,
							getResources().getDrawable(R.drawable.detail_item_map),
							null, null);
					radioButtonCollect.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_collect), null, null);
					radioButtonShare.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_share), null, null);
					radioButtonComment.setCompoundDrawablesWithIntrinsicBounds(
							null, getResources().getDrawable(
									R.drawable.detail_item_comment), null, null);
					radioButtonNear.setCompoundDrawablesWithIntrinsicBounds(
							null,
							getResources().getDrawable(
									R.drawable.active05_active), null,
							getResources().getDrawable(R.drawable.meau_line));
					radioButtonMap.setTextColor(Color.WHITE);
					radioButtonCollect.setTextColor(Color.WHITE);
					radioButtonShare.setTextColor(Color.WHITE);
					radioButtonComment.setTextColor(Color.WHITE);
					radioButtonNear.setTextColor(Color.GREEN);
					break;

				}
				break;

			// Reached only if this listener is attached to some other button; init attaches it to
			// the five handled above, so nothing is restyled here.
			default:
				break;
			}
		}
	}

}
