/*
 * The constructor builds its own Volley request queue and an image loader backed by a bitmap cache
 * sized at an eighth of the heap. It also binds the activity as the click listener. getView
 * inflates a fresh row for each call and loads the friend's picture URL through that loader. Each
 * row's button passes the friend's id and app-user flag back to the activity, which decides what
 * to do.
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

/**
 * A row per friend: name, picture and a button that tells the activity, which must implement
 * FriendAdapterListener, the friend's id and whether the friend uses the app (send bucks) or not
 * (invite).
 */
public class FriendAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private RequestQueue mRequestQueue;
	ArrayList<Friend> dataList;
	Friend user;
	Activity act;
	FriendAdapterListener fal;
	public FriendAdapter(Context context,ArrayList<Friend> data,Friend user,Activity act) {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList=data;
        this.user=user;
        this.act=act;
        mRequestQueue = Volley.newRequestQueue(context);
		// The cache size is in kilobytes, as BitmapLruCache measures bitmaps.
		imageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(BitmapLruCache.getDefaultLruCacheSize()));
		// The activity must implement FriendAdapterListener; otherwise this cast throws
		// ClassCastException when the adapter is built.
		fal=(FriendAdapterListener)act;
    }
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so each call inflates a new row.
		View view=inflater.inflate(R.layout.row_friend, null);
		final Friend friend=dataList.get(position);
		TextView txt=view.findViewById(R.id.txt);
		NetworkImageView img=view.findViewById(R.id.img);
		Button btn=view.findViewById(R.id.btn);
		txt.setText(friend.getName());
		img.setImageUrl(friend.getPicture(), imageLoader);
		// The label follows isUserFb: app users get "Send bucks", everyone else "Invite".
		btn.setText(friend.isUserFb() ? "Send bucks" : "Invite");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The friend is captured per row, so each button reports its own friend's id and
				// flag.
				fal.onFinishFriendAdapter(friend.getId(), friend.isUserFb());
			}
		});
		return view;
	}
	public interface FriendAdapterListener
	{
		public void onFinishFriendAdapter(String friendId, boolean flag);
	}

}
