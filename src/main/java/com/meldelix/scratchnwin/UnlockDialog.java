/*
 * Offers to unlock level 3, 4 or 5 for 1000, 5000 or 25000, chosen by the "level" string argument.
 * On confirmation it deducts the price from the balance, both in SharedPreferences and in
 * Const.total, and stores the level as unlocked under its word key. It then sets the matching
 * Const flag and reports the level to the host activity. The host must implement
 * UnlockDialogListener, and the fragment needs a "level" argument, because equals is called on it.
 * Cancel closes the dialog without any change.
 */
package com.meldelix.scratchnwin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class UnlockDialog extends DialogFragment {

	public interface UnlockDialogListener {
		void onFinishUnlockDialog( String message,int level);
	}

	UnlockDialogListener activity;

	/**
	 * amount and levelWord are set only for levels "3", "4" and "5"; any other level leaves both
	 * null.
	 */
	String amount;

	String level;

	SharedPreferences prefs;

	SharedPreferences.Editor editor;
	
	String levelWord;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_unlock, container);

		prefs = getActivity().getApplicationContext().getSharedPreferences(
				Const.pname, Context.MODE_PRIVATE);

		activity = (UnlockDialogListener) getActivity();

		level = getArguments().getString("level");

		// The word form, such as "three", is the preferences key for the unlocked flag, while the
		// digit appears in the message text.
		if (level.equals("3")) {
			amount = "1000";
			levelWord = "three";
		}
		if (level.equals("4")) {
			amount = "5000";
			levelWord = "four";
		}
		if (level.equals("5")) {
			amount = "25000";
			levelWord = "five";
		}

		TextView txtInfo = v.findViewById(R.id.txt_info);
		txtInfo.setText("TO UNLOCK LEVEL " + level + " YOU NEED $" + amount + ". DO YOU WANT TO PROCEED?");

		ImageButton btnCancel = v.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		ImageButton btnOk = v.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A balance of at least the price unlocks, e.g. 1000 unlocks level 3.
				if (Const.total >= Integer.parseInt(amount)) {
					editor = prefs.edit();
					// The stored total becomes the balance minus the price; for example, unlocking
					// level 3 with 1200 stores 200.
					editor.remove("total");
					editor.putInt("total",
							Const.total - Integer.parseInt(amount));
					
					editor.remove(levelWord);
					editor.putBoolean(levelWord, true);
					
					// commit writes to disk synchronously before the in-memory balance changes, so
					// the stored total and Const.total agree afterwards.
					editor.commit();
					Const.total -= Integer.parseInt(amount);
					
					Toast.makeText(getActivity(), "You have successfully unlocked the level " + levelWord + ".", Toast.LENGTH_LONG).show();
					
					if(level.equals("3")){
						Const.three = true;
					}
					
					if(level.equals("4")){
						Const.four = true;
					}
					
					if(level.equals("5")){
						Const.five = true;
					}
					
					
					// The message is passed as an empty string, and the level goes back as an int
					// parsed from the argument.
					activity.onFinishUnlockDialog("",Integer.parseInt(level));
					getDialog().dismiss();
				} else {
					Toast.makeText(getActivity(),
							"You don't have enough bucks to unlock.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

}
