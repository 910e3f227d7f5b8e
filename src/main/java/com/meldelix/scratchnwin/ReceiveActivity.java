/*
 * Shows the signed-in user's money transfers with Facebook friends in a grid, switching between a
 * received list and a sent list. On resume it logs in once, and the login listener fetches the
 * profile. The profile listener stores the user's id in Const.from_id and then fetches friends,
 * and when friends arrive the received transactions are loaded. Each list task posts to the
 * backend, rebuilds the shared trans list, joins it with frnds and installs a new ReceiveAdapter.
 * Tapping Accept in that adapter calls back here, which posts the acceptance and adds the amount
 * to the locally stored total.
 */
package com.meldelix.scratchnwin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnAlbumsListener;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPhotosListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter listener interfaces; ReceiveAdapter casts the activity it receives to
 * its listener type, so this class must keep implementing it.
 */
public class ReceiveActivity extends FragmentActivity implements FriendAdapter.FriendAdapterListener,ReceiveAdapter.ReceiveAdapterListener{
	SharedPreferences prefs;
	Button btnSend,btnReceive;
	GridView grd;
	/**
	 * Rebuilt from scratch by each list task on a background thread and read in that task's
	 * onPostExecute on the main thread.
	 */
	ArrayList<Transaction> trans;
	// empty until the friends are loaded, so the Send and Receive lists can be shown before that
	ArrayList<Friend> frnds=new ArrayList<Friend>();
	View lineSend,lineReceive;
	/**
	 * One dialog shared by the login chain and both list tasks; flagProcess records whether it is
	 * already showing, so it is shown once and dismissed once per load.
	 */
	ProgressDialog pdia;
	private SimpleFacebook mSimpleFacebook;
	/**
	 * Given to the SimpleFacebook configuration in onCreate, so login asks for all of these at
	 * once, friends and photos included.
	 */
	Permission[] permissions = new Permission[] {
	        Permission.EMAIL,
	        Permission.PUBLISH_ACTION,
	        Permission.USER_BIRTHDAY,
	        Permission.USER_LOCATION,
	        Permission.USER_FRIENDS,
	        Permission.USER_PHOTOS
	};
	String id="",name="";
	/**
	 * flag makes onResume start login only on the first resume; flagProcess is true while pdia is
	 * showing.
	 */
	boolean flag=false,flagSend=true,flagProcess=false;
	OnLoginListener onLoginListener;
	OnFriendsListener onFriendsListener;
	OnProfileListener onProfileListener;
	OnPhotosListener onPhotosListener;
	OnAlbumsListener onAlbumsListener;

	@Override
	public void onResume() {
	    super.onResume();
	    // Fetched on every resume because the instance is bound to this activity; it relies on the
	    // configuration that onCreate has already set.
	    mSimpleFacebook = SimpleFacebook.getInstance(ReceiveActivity.this);
	    Log.d("test", "login");
	    // Later resumes, such as returning from the Facebook login screen or a dialog, skip login,
	    // so the profile, friends and list chain runs once per activity instance.
	    if(!flag){
	    	mSimpleFacebook.login(onLoginListener);
	    	flag=true;
	    }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Forwards the result so the login answer from the Facebook screen reaches
	    // onLoginListener.
	    mSimpleFacebook.onActivityResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before the content view is set, or
		// requestWindowFeature throws.
		setContentView(R.layout.activity_history);
		// The same preferences file holds the "total" balance that acceptBucks updates.
		prefs=getApplicationContext().getSharedPreferences(Const.pname, MODE_PRIVATE);
		// The configuration is global to SimpleFacebook and must be set before onResume calls
		// getInstance and login.
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        .setAppId("YOUR_FACEBOOK_APP_ID") 
        .setNamespace("scratchnwindev")
        .setPermissions(permissions)
        .build();
		SimpleFacebook.setConfiguration(configuration);
		
		grd=findViewById(R.id.grd);
		btnSend=findViewById(R.id.btn_send);
		btnReceive=findViewById(R.id.btn_receive);
		lineSend=findViewById(R.id.line_send);
		lineReceive=findViewById(R.id.line_receive);

		// Not cancelable, so the user cannot interact while the login chain or a list load runs.
		pdia=new ProgressDialog(this);
		pdia.setMessage("loading...");
		pdia.setCancelable(false);
		pdia.setCanceledOnTouchOutside(false);

		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A white underline marks the selected tab and the other line is cleared.
				lineSend.setBackgroundColor(Color.parseColor("#ffffff"));
				lineReceive.setBackgroundColor(Color.TRANSPARENT);

				// A new task is made on every tap because an AsyncTask instance can be executed
				// only once.
				checkSentTransactions cst=new checkSentTransactions();
				cst.execute();
			}
		});
		btnReceive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				lineSend.setBackgroundColor(Color.TRANSPARENT);
				lineReceive.setBackgroundColor(Color.parseColor("#ffffff"));

				checkTransactions ct=new checkTransactions();
				ct.execute();
			}
		});

		
	        // The listeners are assigned here in onCreate, before onResume calls login, so
	        // onLoginListener is set by then.
	        onLoginListener = new OnLoginListener() {
	            @Override
	            public void onFail(String reason)
				{
				}
				@Override
				public void onException(Throwable throwable)
				{
					throwable.printStackTrace();
				}
				@Override
				public void onLogin(String userId, List<Permission> grantedPermissions, List<Permission> declinedPermissions)
				{
					// Starts the profile, friends and received-list chain; setting flagProcess
					// lets the first checkTransactions keep this dialog instead of showing it
					// again.
					mSimpleFacebook.getProfile(onProfileListener);
					pdia.show();
					flagProcess=true;
				}
				@Override
				public void onCancel()
				{
					
				}
	        };
	    onFriendsListener = new  OnFriendsListener() {
            @Override
            public void onComplete(List<Profile> friends) {
            	// Replaced with a fresh list; only each friend's id, name and picture are kept.
            	frnds=new ArrayList<Friend>();
            	
            	for (Profile f : friends) {
            		frnds.add(new Friend(f.getId(), f.getName(), f.getPicture()));
				}   
            	Log.d("test","frnd");
            	
            	// Selects the Receive tab as the first view once friends are known.
            	lineSend.setBackgroundColor(Color.TRANSPARENT);
				lineReceive.setBackgroundColor(Color.parseColor("#ffffff"));
    	    	checkTransactions ct=new checkTransactions();
    	    	ct.execute();
            }
	        };
	        onProfileListener = new OnProfileListener() {
	            @Override
	            public void onComplete(Profile profile) {
	            	id=profile.getId();
	            	name=profile.getName();
	            	// Stored in Const so that both list tasks post it as facebook_id; a tab tapped
	            	// before this point sends whatever Const.from_id held before.
	            	Const.from_id=id;
	            	mSimpleFacebook.getFriends(onFriendsListener);
	            }
	        };
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.transfer, menu);
		return true;
	}
	/**
	 * One grid row: a transaction joined with the friend's name and picture. isAccepted decides
	 * whether the row's Accept button shows, and ReceiveAdapter sets it to true on tap.
	 */
	class FrndTrans
	{
		String trsId,fbid,name,amount,picture,date;
		boolean isAccepted;
		public FrndTrans(String id,String fbid,String name,String amount,String picture,String date,boolean flag)
		{
			trsId=id;
			this.fbid=fbid;
			this.name=name;
			this.amount=amount;
			this.picture=picture;
			this.date=date;
			isAccepted=flag;
		}
	}
	/**
	 * Loads the transactions the user has received.
	 */
	class checkTransactions extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Skips showing the dialog when the login chain has already shown it.
			if(!flagProcess)
			{
				pdia.show();
				flagProcess=true;
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
	    	HttpPost httppost = new HttpPost("https://scratchnwin-api.example/scratch_n_win/api.php");
	    	// Reset before the request, so on any failure the list stays empty and an empty grid
	    	// is shown.
	    	trans=new ArrayList<Transaction>();
	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	            // The body is form-encoded, for example
	            // action=get_my_received_amount&facebook_id=<id>.
	            nameValuePairs.add(new BasicNameValuePair("action", "get_my_received_amount"));
	            nameValuePairs.add(new BasicNameValuePair("facebook_id", Const.from_id));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
				HttpEntity he=response.getEntity();
				String json=EntityUtils.toString(he);
				Log.d("jsonfile",json);
				JSONObject jo=new JSONObject(json);
				// The response must be an object with a "transaction" array; a missing key throws
				// JSONException and keeps only the items already read.
				JSONArray jarr=jo.getJSONArray("transaction");
				for(int i=0;i<jarr.length();i++)
				{
					JSONObject item=jarr.getJSONObject(i);
					// transaction_accepted goes through Boolean.parseBoolean, so only "true" (in
					// any case) gives true and "1" gives false.
					trans.add(new Transaction(item.getString("transaction_id"), item.getString("from_user_id"), item.getString("from_user_name"), item.getString("Amount"), item.getString("Time"),Boolean.parseBoolean(item.getString("transaction_accepted"))));
				}
	            
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed even after a failure; clearing flagProcess lets the next load show it
			// again.
			pdia.dismiss();
			flagProcess=false;
			ArrayList<FrndTrans> friends=new ArrayList<ReceiveActivity.FrndTrans>();
			// Joins friends and transactions by sender id with the friends loop outermost, so rows
			// are grouped by friend in friend-list order and transactions from anyone outside
			// frnds are dropped; 3 friends and 5 transactions take 15 comparisons.
			for(int i=0;i<frnds.size();i++)
			{
				for(int j=0;j<trans.size();j++)
				{
					if(trans.get(j).getFrom_id().equals(frnds.get(i).getId()))
					{
						// The date is cut to its first ten characters; a Time shorter than ten
						// characters throws StringIndexOutOfBoundsException here.
						friends.add(new FrndTrans(trans.get(j).getId(),trans.get(j).getFrom_id(), frnds.get(i).getName(), trans.get(j).getAmount(), frnds.get(i).getPicture(), trans.get(j).getDate().substring(0,10),trans.get(j).isAccepted()));
					}
				}
			}
			// The user is passed as a Friend built from id and name, with no picture.
			ReceiveAdapter ra=new ReceiveAdapter(ReceiveActivity.this,friends, new Friend(id,name,null),ReceiveActivity.this);
			grd.setAdapter(ra);

		}
		
	}
	@Override
	public void onFinishFriendAdapter(String friendId, boolean flag) {
		FragmentManager fm=getSupportFragmentManager();
	    TransferDialog transferDialog=new TransferDialog();
	    Bundle extras=new Bundle();
	    extras.putString("to_id", friendId);
	    transferDialog.setArguments(extras);
	    transferDialog.show(fm, "fragment_edit_volume");
		
	}
	@Override
	public void onFinishReceiveAdapter(int transactionId,int amount) {
		// Handed to acceptBucks through fields because the task takes no parameters; they are read
		// on its background thread.
		tra_id=transactionId;
		amountVal=amount;
		acceptBucks ab=new acceptBucks();
		ab.execute();
	}
	int tra_id=-1;
	int amountVal=0;
	SharedPreferences.Editor editor;
	/**
	 * Loads the transactions the user has sent, using the same join and adapter as the received
	 * list.
	 */
	class checkSentTransactions extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!flagProcess)
			{
				pdia.show();
			flagProcess=true;
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
	    	HttpPost httppost = new HttpPost("https://scratchnwin-api.example/scratch_n_win/api.php");
	    	trans=new ArrayList<Transaction>();
	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	            nameValuePairs.add(new BasicNameValuePair("action", "get_my_sent_transaction"));
	            nameValuePairs.add(new BasicNameValuePair("facebook_id", Const.from_id));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
				HttpEntity he=response.getEntity();
				String json=EntityUtils.toString(he);
				Log.d("test", json);
				JSONObject jo=new JSONObject(json);
				JSONArray jarr=jo.getJSONArray("transaction");
				for(int i=0;i<jarr.length();i++)
				{
					JSONObject item=jarr.getJSONObject(i);
					// The receiver's id goes into the Transaction's sender slot so the join in
					// onPostExecute matches recipients against friends; accepted is fixed to true,
					// so every sent row hides its Accept button.
					trans.add(new Transaction(item.getString("transaction_id"), item.getString("to_user_id"),item.getString("to_user_name"), item.getString("Amount"), item.getString("Time"),true));
				}
	            
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdia.dismiss();
			flagProcess=false;
			ArrayList<FrndTrans> friends=new ArrayList<ReceiveActivity.FrndTrans>();
			for(int i=0;i<frnds.size();i++)
			{
				for(int j=0;j<trans.size();j++)
				{
					// Here getFrom_id holds the recipient's id, as stored in doInBackground.
					if(trans.get(j).getFrom_id().equals(frnds.get(i).getId()))
					{
						friends.add(new FrndTrans(trans.get(j).getId(),trans.get(j).getFrom_id(), frnds.get(i).getName(), trans.get(j).getAmount(), frnds.get(i).getPicture(), trans.get(j).getDate().substring(0,10),trans.get(j).isAccepted()));
					}
				}
			}
			ReceiveAdapter ra=new ReceiveAdapter(ReceiveActivity.this,friends, new Friend(id,name,null),ReceiveActivity.this);
			grd.setAdapter(ra);

		}
		
	}
	/**
	 * Posts acceptance of transaction tra_id, then adds amountVal to the stored total only when
	 * the backend reports success.
	 */
	class acceptBucks extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Its own dialog, separate from the activity's pdia that it shadows.
		 */
		ProgressDialog pdia;
		// set only when the backend answered the acceptance with success
		boolean accepted=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdia=new ProgressDialog(ReceiveActivity.this);
			pdia.setMessage("loading...");
			pdia.setCancelable(false);
			pdia.setCanceledOnTouchOutside(false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
	    	HttpPost httppost = new HttpPost("https://scratchnwin-api.example/scratch_n_win/api.php");
	        try {
	            // Add your data
	            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	            nameValuePairs.add(new BasicNameValuePair("action", "accept_transaction"));
	            // The id is sent as a decimal string, so 42 becomes "42".
	            nameValuePairs.add(new BasicNameValuePair("transaction_id", tra_id+""));
	            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	            // Execute HTTP Post Request
	            HttpResponse response = httpclient.execute(httppost);
				HttpEntity he=response.getEntity();
				String json=EntityUtils.toString(he);
				// The body must parse as JSON; otherwise JSONException skips the status check and
				// accepted stays false.
				JSONObject jo=new JSONObject(json);
				accepted=response.getStatusLine().getStatusCode()==200;
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pdia.dismiss();
			// By this point the adapter has already hidden the row's button and marked the item
			// accepted, so this toast is the only sign that acceptance failed.
			if(!accepted){
				Toast.makeText(ReceiveActivity.this, "The amount could not be accepted.", Toast.LENGTH_SHORT).show();
				return;
			}
			editor=prefs.edit();
			editor.remove("total");
			// The balance defaults to 50 when absent: with no stored total and an amount of 20, it
			// becomes 70.
			editor.putInt("total", prefs.getInt("total", 50)+amountVal);
			editor.commit();
			Toast.makeText(ReceiveActivity.this, "The amount has been added to your balance.", Toast.LENGTH_SHORT).show();
		}
		
	}
}
