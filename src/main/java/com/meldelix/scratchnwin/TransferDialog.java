/*
 * Shows a dialog that lets the user send part of a locally stored "total" balance to another user,
 * named by the "to_id" fragment argument. The Send handler checks the typed amount against the
 * stored total and starts sendBucks, which posts a transfer_amount form to the backend off the UI
 * thread. Only when that request returns HTTP 200 with a JSON body does the stored total drop and
 * sendNoti post a matching notification request. Sender and recipient ids reach both tasks through
 * the static fields Const.from_id and Const.to_id, and the amount through this fragment's amount
 * field.
 */
package com.meldelix.scratchnwin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDialog extends DialogFragment{
	public interface TransferDialogListener {
		void onFinishTransferDialog(String inputText);
	}

	TransferDialogListener activity;
	Button btnCancel,
			btnSend;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Activity act;
	EditText edtSendBucks;
	TextView txtTotal;
	int[] imgLevels = { R.drawable.level_1, R.drawable.level_2,
			R.drawable.level_3, R.drawable.level_4, R.drawable.level_5 };
	int[] imgLevelsScreens = { R.drawable.img_1, R.drawable.img_2,
			R.drawable.img_3, R.drawable.img_4, R.drawable.img_5 };
	int amount=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout to use as dialog or embedded fragment
		View view=inflater.inflate(R.layout.dialog_transfer_bucks, container);
		
		// The host activity must implement TransferDialogListener, or this cast throws
		// ClassCastException.
		activity=(TransferDialogListener)getActivity();
		prefs=getActivity().getApplicationContext().getSharedPreferences(Const.pname, Context.MODE_PRIVATE);
		
		edtSendBucks=view.findViewById(R.id.edt_send_bucks);
		btnCancel=view.findViewById(R.id.btn_back);
		btnSend=view.findViewById(R.id.btn_send);
		
		txtTotal=view.findViewById(R.id.txt_bucks_value);
		// When no total is stored yet it shows 50, the same default used when validating and when
		// deducting.
		txtTotal.setText(""+prefs.getInt("total", 50));
		
		act=getActivity();
		btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				
			}
		});
		
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try{
					// Empty or non-numeric text throws NumberFormatException, which the catch
					// below turns into the same toast. With a stored total of 50, "0" and "60" are
					// rejected and "20" starts the transfer.
					amount = Integer.parseInt(edtSendBucks.getText().toString());
					if(amount<=0){
						Toast.makeText(getActivity(), "Please enter valid amount.", Toast.LENGTH_SHORT).show();
					}else if(amount>prefs.getInt("total", 50)){
						Toast.makeText(getActivity(), "Please enter valid amount.", Toast.LENGTH_SHORT).show();
					}else{
						// execute() runs onPreExecute on this thread before the dialog is
						// dismissed, so getActivity() still returns the host when the progress
						// dialog is built.
						sendBucks sb=new sendBucks();
						sb.execute();
						getDialog().dismiss();
					}
				}catch(Exception e){
					Toast.makeText(getActivity(), "Please enter valid amount.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Overwrites the shared recipient id that both tasks read, so the fragment must be created
		// with a "to_id" argument.
		Const.to_id=getArguments().getString("to_id");
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return view;
	}

	/**
	 * Posts the transfer and records in sent whether it succeeded, so onPostExecute can choose
	 * between deducting the total and showing a failure toast.
	 */
	class sendBucks extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdia;
		// set only when the backend answered the transfer with success
		boolean sent = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pdia = new ProgressDialog(getActivity());
			pdia.setMessage("loading...");
			pdia.setCancelable(false);
			pdia.setCanceledOnTouchOutside(false);
			pdia.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("test", Const.from_id+" "+Const.to_id+" "+amount);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://scratchapi.example/scratch_n_win/api.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("action",
						"transfer_amount"));
				nameValuePairs.add(new BasicNameValuePair("from_id",
						Const.from_id));
				nameValuePairs.add(new BasicNameValuePair("to_id",
						Const.to_id));
				nameValuePairs.add(new BasicNameValuePair("amount",
						amount+""));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity he = response.getEntity();
				String json = EntityUtils.toString(he);
				// Parsed only to check the body is JSON. A non-JSON body throws JSONException and
				// skips the next line, so sent stays false.
				new JSONObject(json);
				// Only a 200 status counts as success. Any other code, or any exception above,
				// leaves the local balance untouched.
				sent = response.getStatusLine().getStatusCode() == 200;
				return null;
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
			if (!sent) {
				// Uses act, captured in onCreateView, because this dialog was already dismissed
				// when the task was started.
				Toast.makeText(act, "Your amount could not be transferred.", Toast.LENGTH_SHORT).show();
				return;
			}

			editor=prefs.edit();
			editor.remove("total");
			// Re-reads the current total and subtracts the sent amount, e.g. a total of 50 and an
			// amount of 20 store 30.
			editor.putInt("total", (prefs.getInt("total", 50)-amount));
			editor.commit();
			// The notification is only sent after a successful transfer, and its outcome does not
			// change the message shown.
			sendNoti sn=new sendNoti();
			sn.execute();
			Toast.makeText(act, "Your amount has been transferred.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Sends the same ids and amount with the transfer_amount_notification action. Network or JSON
	 * errors are only printed and the response content is not used.
	 */
	class sendNoti extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://scratchapi.example/scratch_n_win/api.php");
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						4);
				nameValuePairs.add(new BasicNameValuePair("action",
						"transfer_amount_notification"));
				nameValuePairs.add(new BasicNameValuePair("from_id",
						Const.from_id));
				nameValuePairs.add(new BasicNameValuePair("to_id",
						Const.to_id));
				nameValuePairs.add(new BasicNameValuePair("amount",
						amount+""));

				httppost.setEntity(new UrlEncodedFormEntity(
						nameValuePairs));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity he = response.getEntity();
				String json = EntityUtils.toString(he);
				new JSONObject(json);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
