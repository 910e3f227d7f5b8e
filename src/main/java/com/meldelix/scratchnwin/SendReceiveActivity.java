/*
 * Lets the user pick Send or Receive, signs them in with Facebook, registers them with the backend
 * and then opens the matching screen. Either button, or an incoming intent with a "flag" extra,
 * starts a SimpleFacebook login with the shared onLoginListener. A successful login shows pdia and
 * requests the profile. The profile fills id, name and email and starts regFriend, which posts
 * them with the token. When that post succeeds, regFriend's onPostExecute reads flag to choose
 * TransferActivity or ReceiveActivity.
 */
package com.meldelix.scratchnwin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendReceiveActivity extends Activity {

	Button btnSend;
	Button btnReceive;
	OnLoginListener onLoginListener;
	OnProfileListener onProfileListener;
	OnFriendsListener onFriendsListener;
    OnAlbumsListener onAlbumsListener;
    OnPhotosListener onPhotosListener;
    private SimpleFacebook mSimpleFacebook;
    /**
     * These permissions go into the SimpleFacebookConfiguration built in onCreate, so every login
     * from this screen asks for them.
     */
    Permission[] permissions =  new  Permission[] {
            Permission.EMAIL,
            Permission.PUBLISH_ACTION,
            Permission.PUBLIC_PROFILE,
            Permission.USER_BIRTHDAY,
            Permission.USER_LOCATION,
            Permission.USER_PHOTOS,
            Permission.USER_FRIENDS,
            
    };
    ProgressDialog pdia;
    /**
     * Written by onProfileListener on the main thread and read by regFriend.doInBackground, which
     * is started only after they are set.
     */
    String id="";
    String name="";
    String email="";
    /**
     * true means send (TransferActivity) and false means receive (ReceiveActivity); it is set by
     * the buttons or by the "flag" intent extra.
     */
    boolean flag=false;
    /**
     * getIntent returns the same intent on every resume, including the resume after the Facebook
     * login screen closes, so this latch keeps the intent-triggered login to one per instance.
     */
    boolean flagRes=false;
    @Override
    public void onResume() {
       super.onResume();
       mSimpleFacebook = SimpleFacebook.getInstance(this);
       try{
	       Intent get=getIntent();
	       Log.d("test", "intent");
	       // Without the extra, onResume only refreshes mSimpleFacebook and the user must press a
	       // button.
	       if(get.hasExtra("flag") && !flagRes){
	    	   flag=get.getBooleanExtra("flag", false);   
	    	   mSimpleFacebook.login(onLoginListener);
	    	   flagRes=true;
	       }
       }
       catch(Exception e){
    	   e.printStackTrace();
       }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook login result reaches the library on the next line.
        super.onActivityResult(requestCode, resultCode, data);
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);

    }  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
    	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_trans_receive);  
        // Stores the package name in the shared static Const for use outside this screen.
        Const.pname=getPackageName();
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        .setAppId("YOUR_FACEBOOK_APP_ID")
        .setNamespace("YOUR_APP_NAMESPACE")
        .setPermissions(permissions)
        .build();
        // onCreate runs before onResume, so this configuration is in place when onResume calls
        // SimpleFacebook.getInstance.
        SimpleFacebook.setConfiguration(configuration);
        pdia= new ProgressDialog(this);
        pdia.setMessage("loading...");
        // Not cancelable by back or outside touch, so it stays up until one of the listeners below
        // dismisses it.
        pdia.setCancelable(false);
        pdia.setCanceledOnTouchOutside(false);
        btnSend=findViewById(R.id.btn_send);
        btnReceive=findViewById(R.id.btn_receive);
        // flag is read only in regFriend.onPostExecute, after the profile and registration
        // requests have run, so assigning it after the login call still takes effect.
        btnSend.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Log.d("test", "click");
				mSimpleFacebook.login(onLoginListener);
				flag=true;
			}});
        btnReceive.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				mSimpleFacebook.login(onLoginListener);
				flag=false;
			}});
	    // The click handlers and onResume read onLoginListener only when they run, which is after
	    // onCreate has assigned it here.
	    onLoginListener = new OnLoginListener() {

            public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                Log.d("test","login done");
                
                mSimpleFacebook.getProfile(onProfileListener);
                // The dialog stays up until regFriend.onPostExecute, or a failed profile request,
                // dismisses it.
                pdia.show();
            }

            // Refused permissions, cancel, exception and fail only log; pdia is shown only in
            // onLogin, so no dialog is left open on these paths.
            public void onNotAcceptingPermissions(Permission.Type type) {
                Log.d("test","not accepting permission");
            }

            public void onCancel() {
                Log.d("test","oncancel called");
            }

			public void onException(Throwable throwable) {
            	throwable.printStackTrace();
				Log.d("test", "Exception");
            }

            public void onFail(String reason) {

				Log.d("test", "fail");
            }
        };
        onProfileListener = new OnProfileListener() {

            public void onComplete(Profile profile) {

            	id=profile.getId();
            	name=profile.getName();
            	email=profile.getEmail();
				Log.v("profile",name );
				// An AsyncTask instance can execute only once, so each completed profile gets a
				// new task.
				regFriend rf= new regFriend();
				rf.execute();
            }

            // A failed profile request ends the wait that onLogin started.
            public void onFail(String reason) {
				pdia.dismiss();
            }

            public void onException(Throwable throwable) {
				pdia.dismiss();
            }
        };
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trans_receive, menu);
        return true;
    }
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	Intent trs= new Intent(this,MainActivity.class);
    	startActivity(trs);
    	finish();
    }
    /**
     * Posts the user to the backend as "add_user" with the Facebook id, name, email and token,
     * then, once registered, opens the next screen chosen by flag.
     */
    class regFriend extends AsyncTask<Void, Void, Void>{
		// set only when the backend answered the registration with success
		boolean registered=false;
		@Override
		protected Void doInBackground(Void... params) {
			Log.v("doinb", "start");
			// A fresh client per request; the finally block shuts its connection manager down on
			// success and on failure.
			HttpClient httpclient = new DefaultHttpClient();
		    HttpPost httppost = new HttpPost("https://backend.example/scratch_n_win/api.php");
			try {
		        // Add your data
		        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		        nameValuePairs.add(new BasicNameValuePair("action", "add_user"));
                nameValuePairs.add(new BasicNameValuePair("facebook_id",id));
                Log.v("id",id.toString());
                nameValuePairs.add(new BasicNameValuePair("name",name));
                Log.v("name",name);
                nameValuePairs.add(new BasicNameValuePair("email",email));
                // The token is read from the session at the moment of the post, in the background
                // thread.
                nameValuePairs.add(new BasicNameValuePair("token",mSimpleFacebook.getToken()));
		        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		        // Execute HTTP Post Request
		        HttpResponse hr= httpclient.execute(httppost);
		        HttpEntity he=hr.getEntity();
		        String json=EntityUtils.toString(he);
		        Log.v("jsonsend",json);
		        // Only the status code decides success; the body is logged but not parsed, so a
		        // 500 with any body leaves registered false and shows the toast.
		        registered=hr.getStatusLine().getStatusCode()==200;

			} catch (Exception e) {
				// A network or encoding failure is logged; onPostExecute then opens no screen.
				e.printStackTrace();
			} finally {
				httpclient.getConnectionManager().shutdown();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed before the success check, so the dialog closes on both paths.
			pdia.dismiss();
			if(!registered){
				Toast.makeText(SendReceiveActivity.this, "Could not reach the server, please try again.", Toast.LENGTH_SHORT).show();
				return;
			}
			if(flag){
				Intent send= new Intent(SendReceiveActivity.this,TransferActivity.class);
				startActivity(send);
			}
			else{
				Intent send= new Intent(SendReceiveActivity.this,ReceiveActivity.class);
				startActivity(send);
			}
		}
	}

}
