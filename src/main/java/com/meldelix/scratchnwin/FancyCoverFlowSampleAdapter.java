/*
 * Feeds the level cover flow. Each position shows pics[position] as an image fixed at 160 by 200
 * density-independent pixels, and a recycled ImageView is reused when one is passed in.
 */
package com.meldelix.scratchnwin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * One cover image a level for the cover flow; the position is the level index.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlowSampleAdapter extends BaseAdapter {

	int[] pics;

	public FancyCoverFlowSampleAdapter(int[] pics) {
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the drawable resource id, boxed, not an image.
		return pics[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		float density = parent.getResources().getDisplayMetrics().density;
		// Density converts dp to pixels: at density 2 each image is 320 by 400 px.
		image.setLayoutParams(new Gallery.LayoutParams((int) (160 * density), (int) (200 * density)));
		image.setImageResource(pics[position]);
		return image;
	}
}
