/*
 * Builds a full-screen photo pager from one of two static URL lists held by
 * RestaurantDetailIntroduceActivity, chosen by the intent extra photoKind. Each URL gets its own
 * ImageView that shows a placeholder until ImageLoader fills it. The views go to a
 * ViewPagerAdapter, and the pager then jumps to the index given in the extra selected.
 */
package com.valleren.travel.imggallery;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.ImageLoader;
import com.valleren.travel.R;
import com.valleren.travel.activity.RestaurantDetailIntroduceActivity;
import com.valleren.travel.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 图片浏览
 * Pages through the photos that the last detail screen put in
 * RestaurantDetailIntroduceActivity.coverPhotoList (extra photoKind "cover") or photoList
 * ("feature"), starting at the one in the extra "selected" ("0".."2").
 */
public class ShowGallery extends Activity {

	private ViewPager viewPager;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_gallery);
		mImageLoader = new ImageLoader(this);
		viewPager = (ViewPager) findViewById(R.id.show_gallery_pager);

		ArrayList<String> photos;
		// Only the exact value "cover" picks coverPhotoList; any other photoKind falls through to
		// photoList. The extras bundle and this key must be present.
		if (getIntent().getExtras().getString("photoKind").equals("cover")) {
			photos = RestaurantDetailIntroduceActivity.coverPhotoList;
		} else {
			photos = RestaurantDetailIntroduceActivity.photoList;
		}

		ArrayList<View> pageViews = new ArrayList<View>();
		// All pages are built here, one per URL, so an empty list gives a pager with no pages.
		for (int i = 0; i < photos.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.image_default);
			mImageLoader.DisplayImage(photos.get(i), imageView, false);
			pageViews.add(imageView);
		}
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		// selected arrives as text and is parsed to a page index, e.g. "2" opens the third photo.
		viewPager.setCurrentItem(Integer.parseInt(getIntent().getExtras().getString("selected")));
	}
}
