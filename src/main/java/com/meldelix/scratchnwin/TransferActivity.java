/*
 * Shows the user's Facebook friends who also use the app in a grid, and lets the user start a
 * transfer to one or invite one. Every resume logs in. The first login of each instance chains
 * profile, then friends, then checkFriends. checkFriends posts the friend ids to the backend,
 * marks each friend from the answer and builds the filtered Const.friends list that fills the
 * grid. Later logins rebuild the grid from that cached list. State is shared through the static
 * Const fields friendsRequested, frnds, friends and from_id. Taps in FriendAdapter come back
 * through onFinishFriendAdapter.
 */
package com.meldelix.scratchnwin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnAlbumsListener;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnInviteListener;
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
 * FriendAdapter reports taps through onFinishFriendAdapter and TransferDialog reports through
 * onFinishTransferDialog; both callbacks are implemented below.
 */
public class TransferActivity extends FragmentActivity implements FriendAdapter.FriendAdapterListener, TransferDialog.TransferDialogListener{

	OnLoginListener onLoginListener;
	OnProfileListener onProfileListener;
	OnFriendsListener onFriendsListener;
	OnInviteListener onInviteListener;
    OnAlbumsListener onAlbumsListener;
    OnPhotosListener onPhotosListener;
    private SimpleFacebook mSimpleFacebook;
    Permission[] permissions =  new  Permission[] {
            Permission.EMAIL,
            Permission.PUBLISH_ACTION,
            Permission.PUBLIC_PROFILE,
            Permission.USER_BIRTHDAY,
            Permission.USER_LOCATION,
            Permission.USER_PHOTOS,
            Permission.USER_FRIENDS,
            
    };
    @Override
    public void onResume() {
       super.onResume();
       mSimpleFacebook = SimpleFacebook.getInstance(this);
       Log.d("test","login" );
       Log.d("test","flag:"+Const.friendsRequested );
       // Login runs on every resume; what onLogin does next depends on Const.friendsRequested.
       mSimpleFacebook.login(onLoginListener);
    } 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the login activity result to SimpleFacebook so it can complete the pending
        // login and call onLoginListener.
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }  
    ProgressDialog pdia;
    GridView grd;
    String id="";
    String name="";
    /**
     * Comma-separated friend ids built by checkFriends.onPreExecute and sent to the backend as
     * "users_id".
     */
    String users_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_transfer);  
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        .setAppId("YOUR_FACEBOOK_APP_ID")
        .setNamespace("YOUR_APP_NAMESPACE")
        .setPermissions(permissions)
        .build();
        SimpleFacebook.setConfiguration(configuration);
        grd=findViewById(R.id.grd);
        // Built with the application context; the show and cancel calls below sit in try blocks
        // that log any exception.
        pdia= new ProgressDialog(getApplicationContext());
        pdia.setMessage("loading...");
        pdia.setCancelable(false);
        pdia.setCanceledOnTouchOutside(false);
        // Resetting Const.friendsRequested in onCreate makes the first login of each new instance
        // fetch the profile and friends.
        Const.friendsRequested=false;
	    onLoginListener = new OnLoginListener() {

            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
            	Log.v("accesstoken", AccessToken.getCurrentAccessToken().toString());
            	Log.v("gettoken", mSimpleFacebook.getAccessToken().toString());
				Log.d("test", "on flag:"+Const.friendsRequested);
            	// Runs on every login. Its response is only logged, or closes the screen on a
            	// Graph error; the grid is filled through the profile and friends listeners
            	// instead.
            	GraphRequest request = new GraphRequest(mSimpleFacebook.getAccessToken(), "/me/friends", null, HttpMethod.GET,
            	    new GraphRequest.Callback() {
            	        @Override
            	        public void onCompleted(GraphResponse response) {
            	            FacebookRequestError error = response.getError();
            	            if (error != null) {
            	                finish();
            	            }
            	            try{
            	            	JSONObject jo = response.getJSONObject();
            	            	JSONArray ar=jo.getJSONArray("data");
            	            	Log.v("myfile", ar.toString());
            	            }
            	            catch(Exception e){
            	            	e.printStackTrace();
            	            }
            	        }
            	    });
            	request.executeAsync();
            	
            	// First login after onCreate: request profile, then friends, then checkFriends.
            	// Setting the flag makes later resumes, for example after the transfer dialog or
            	// an invite screen, take the else branch and reuse Const.friends without
            	// refetching.
            	if(!Const.friendsRequested){
            		Log.d("test", "if flag:"+Const.friendsRequested);
            		mSimpleFacebook.getProfile(onProfileListener);
            		try{
            		pdia.show();
            		}
            	    catch(Exception e){
            	    	e.printStackTrace();	
            	    }
            		Const.friendsRequested=true;
            	}
            	else {
					Log.d("test", "else flag:"+Const.friendsRequested);
            		// Const.friends is the filtered list that checkFriends built; it is null until
            		// that check has finished.
            		if(Const.friends!=null && Const.friends.size()>0){
	            		// The Friend built from id and name with no picture is the signed-in user,
	            		// handed to the adapter alongside the list.
	            		FriendAdapter fa = new FriendAdapter(getApplicationContext(), Const.friends, new Friend(id,name,null),TransferActivity.this);
	            		grd.setAdapter(fa);
	            	}
            	}
            	
            }

            // Cancel, exception and fail have no effect on the screen.
            public void onCancel() {
            }

			public void onException(Throwable throwable) {
            	throwable.printStackTrace();
            }

            public void onFail(String reason) {
            	
            }
        };
        onFriendsListener= new OnFriendsListener(){
            public void onComplete(List<Profile> friends) {
            	Log.v("friend", friends.toString());
            	// Rebuilt in the order Facebook returns the friends; checkFriends matches the
            	// backend answer to this list by index.
            	Const.frnds=new ArrayList<Friend>();
            	for(Profile f : friends){
            		Const.frnds.add(new Friend(f.getId(), f.getName(), f.getPicture()));
            		Log.v("forloop", f.getName());
            	}
				Log.d("test", "frnd");
            	checkFriends cf =new checkFriends();
            	cf.execute();
            }
        };
        onProfileListener = new OnProfileListener() {

            public void onComplete(Profile profile) {
            	id=profile.getId();
            	name=profile.getName();
            	// The signed-in user's id is also stored in the shared static Const.from_id.
            	Const.from_id=id;
            	Log.v("id",id.toString() );
            	Log.v("name",name );
            	// Friends are requested only after the profile arrives, so id and name are set
            	// before checkFriends builds the adapter from them.
            	mSimpleFacebook.getFriends(onFriendsListener);
            }
        };
        // Invite outcomes are only logged; a completed invite reports how many users received it
        // and the request id.
        onInviteListener = new OnInviteListener() {

            @Override
            public void onComplete(List<String> invitedFriends, String requestId) {
                Log.i("test",
                        "Invitation was sent to " + invitedFriends.size() + " users with request id " + requestId);
            }

            @Override
            public void onCancel() {
                Log.i("Test", "Canceled the dialog");
            }

            @Override
            public void onException(Throwable throwable) {
                
            }

            @Override
            public void onFail(String reason) {
                
            }
        };
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.transfer, menu);
        return true;
    }
	@Override
	public void onFinishFriendAdapter(String friendId,boolean flag) {
		// flag true opens the transfer dialog with friendId as the recipient "to_id"; false sends
		// an app invite to that id.
		if(flag){
	        FragmentManager fm = getSupportFragmentManager();
	        // Create an instance of the dialog fragment and show it
	        TransferDialog transferDialog=new TransferDialog();
	        Bundle extras = new Bundle();
	        extras.putString("to_id", friendId);
	        transferDialog.setArguments(extras);
	        // The recipient reaches TransferDialog through its arguments bundle under "to_id".
	        transferDialog.show(fm, "fragment_edit_volume");
		}
		else{
			// Opens the SimpleFacebook invite flow for this one friend; the result arrives in
			// onInviteListener.
			mSimpleFacebook.invite(friendId, "I invite you to use this app", onInviteListener,"");
		}
	}
	@Override
	public void onFinishTransferDialog(String inputText) {
		
	}
	/**
	 * Turns Const.frnds into Const.friends by asking the backend which friends use the app, then
	 * fills the grid.
	 */
	class checkFriends extends AsyncTask<Void, Void, Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("test", "pre");
            // Runs on the main thread before the background post. For ids "11" and "22" it builds
            // "11,22," and the trim below leaves "11,22"; an empty friend list leaves users_id as
            // "".
            for(Friend f : Const.frnds){
            	users_id+=f.getId()+",";
            	Log.d("test", f.getId());
            }
            if(users_id.length()>0){
            	users_id=users_id.substring(0, users_id.length()-1);
            }
		}
		@Override
		protected Void doInBackground(Void... params) {
			Log.v("doinb2", "start");
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost("https://backend.example/scratch_n_win/api.php");
			try {
				 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			     nameValuePairs.add(new BasicNameValuePair("action", "get_friends"));
	             nameValuePairs.add(new BasicNameValuePair("users_id",users_id));
	             Log.v("userid", users_id);
		         httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		         HttpResponse response = httpclient.execute(httppost);
		         HttpEntity he=response.getEntity();
		         String json=EntityUtils.toString(he);
		         Log.v("jsonfile", json);
		         // The answer must be an object whose "friends" array is in the same order as the
		         // ids sent, since entry i marks Const.frnds.get(i). Boolean.parseBoolean makes
		         // "true" in any case true and every other string false.
		         JSONObject job=new JSONObject(json);
		         JSONArray jarr=job.getJSONArray("friends");
		         JSONObject item;
		         for(int i=0;i<jarr.length();i++){
		        	 item=jarr.getJSONObject(i);
		        	 Const.frnds.get(i).setUserFb(Boolean.parseBoolean(item.getString("available_in_app")));
		        	 Log.v("availabel", item.getString("available_in_app"));
		         }
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (JSONException e) {
					e.printStackTrace();
				}
		        catch(IndexOutOfBoundsException e){
		        	e.printStackTrace();
		        }
		        finally {
		        	httpclient.getConnectionManager().shutdown();
		        }
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				// Closes the dialog that onLogin showed when it started the profile request.
				if(pdia.isShowing()){
					pdia.cancel();
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		    Log.v("onposte", "start");
			// Keeps only the friends marked as app users. For example, three friends marked true,
			// false and true give a grid of two.
			Const.friends=new ArrayList<Friend>();
			for(int i=0;i<Const.frnds.size();i++){
				if(Const.frnds.get(i).isUserFb()){
					Log.v("onpost", Const.frnds.get(i).toString());
					Const.friends.add(Const.frnds.get(i));
				}
			}
			// Replaces the grid adapter with the filtered list; the else branch in onLogin reuses
			// this same Const.friends list on later resumes.
			FriendAdapter fa= new FriendAdapter(getApplicationContext(), Const.friends,new Friend(id,name, null), TransferActivity.this);
			grd.setAdapter(fa);
		}
	}
 
}
