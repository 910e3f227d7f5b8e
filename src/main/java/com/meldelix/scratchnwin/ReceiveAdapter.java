/*
 * Binds the rows built by ReceiveActivity to grid cells that show each friend's name, Facebook
 * profile picture, amount and date, with an Accept button on rows not yet accepted. Tapping Accept
 * marks the row accepted, hides its button and reports the transaction id and amount to the
 * hosting activity through ReceiveAdapterListener.
 */
package com.meldelix.scratchnwin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

public class ReceiveAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private View view;
	private ImageLoader imageLoader;
	private RequestQueue mRequestQueue;
	ArrayList<ReceiveActivity.FrndTrans> dataList;
	Friend user;
	/**
	 * The row count is captured at construction, so later changes to the list's length are not
	 * reflected.
	 */
	private int size;
	Activity act;
	ReceiveAdapterListener fal;
	public ReceiveAdapter(Context context,ArrayList<ReceiveActivity.FrndTrans> data,Friend user,Activity act) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList=data;
        size=data.size();
        this.user=user;
        this.act=act;
        // Each adapter makes its own Volley queue and bitmap cache, so images load again whenever
        // ReceiveActivity builds a new adapter.
        mRequestQueue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
		// Throws ClassCastException unless act implements ReceiveAdapterListener.
		fal=(ReceiveAdapterListener)act;
    }
	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		view=convertView;
		// A new row is inflated on every call and convertView is replaced, so rows are not
		// recycled.
		view=inflater.inflate(R.layout.row_receive, null);
		TextView txt=view.findViewById(R.id.txt),txtAmount=view.findViewById(R.id.txt_amount),txtDate=view.findViewById(R.id.txt_date);
		NetworkImageView img=view.findViewById(R.id.img);
		Button btn=view.findViewById(R.id.btn);
		txt.setText(dataList.get(position).name);
		// The picture URL is built from fbid, not from the stored picture field; type=small asks
		// for the small size.
		img.setImageUrl("https://graph.facebook.com/"+dataList.get(position).fbid+"/picture?type=small", imageLoader);
		txtAmount.setText(dataList.get(position).amount+" bucks");
		txtDate.setText("on "+dataList.get(position).date);
		if(dataList.get(position).isAccepted)
			btn.setVisibility(View.GONE);
		else
			btn.setVisibility(View.VISIBLE);
		btn.setTag(position);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Marks the item so a row rebuilt later for this position keeps its button hidden.
				dataList.get(position).isAccepted=true;
				dataList.get(Integer.parseInt(arg0.getTag().toString()));
				arg0.setVisibility(View.GONE);
				// trsId and amount are parsed as ints; a non-numeric value throws
				// NumberFormatException before the activity is called.
				fal.onFinishReceiveAdapter(Integer.parseInt(dataList.get(position).trsId),Integer.parseInt(dataList.get(position).amount));
			}
		});
		return view;
	}
	/**
	 * Implemented by the hosting activity, which receives the transaction id and amount to accept.
	 */
	public interface ReceiveAdapterListener
	{
		public void onFinishReceiveAdapter(int id,int amount);
	}

}
