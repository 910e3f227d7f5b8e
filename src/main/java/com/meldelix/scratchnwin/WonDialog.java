/*
 * Celebrates a win with a looping sound, a looping four-frame background animation and the won
 * amount taken from the "amount" argument. The "stages" and "odds" arguments, together with
 * Const.total, decide whether the increase-odds button is shown. Both buttons stop and release the
 * player and then dismiss, but only increase odds reports to the host through onFinishWonDialog.
 * The dialog is also set not to cancel on an outside touch or on back. The host must implement
 * WonDialogListener.
 */
package com.meldelix.scratchnwin;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class WonDialog extends DialogFragment {

	MediaPlayer mp;

	public interface WonDialogListener {
		void onFinishWonDialog();
	}

	WonDialogListener activity;

	ImageView iv_bg;

	String amount;

	boolean flag = false;

	int odds,stages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_won, container);

		activity = (WonDialogListener) getActivity();

		// The player loops until one of the buttons stops and releases it, or until the dialog
		// goes without them, as on recreation, and onDestroy releases it.
		mp = MediaPlayer.create(getActivity(), R.raw.win);
		mp.start();
		mp.setLooping(true);

		iv_bg = v.findViewById(R.id.iv_bg);

		RelativeLayout rl_won_dialog = v.findViewById(R.id.rl_won_dialog);

		AnimationDrawable winAnimation = new AnimationDrawable();
		// Each frame lasts 250 ms, so one cycle of four frames takes a second, and
		// setOneShot(false) repeats it.
		winAnimation.addFrame(getResources().getDrawable(R.drawable.w1),
				250);
		winAnimation.addFrame(getResources().getDrawable(R.drawable.w2),
				250);
		winAnimation.addFrame(getResources().getDrawable(R.drawable.w3),
				250);
		winAnimation.addFrame(getResources().getDrawable(R.drawable.w4),
				250);

		
		iv_bg.setImageDrawable(winAnimation);

		winAnimation.setOneShot(false);

		winAnimation.start();

		// getInt returns 0 for a missing key, so a missing amount shows "$0", and a missing stages
		// value skips both threshold blocks and leaves the button hidden.
		amount = "$" + getArguments().getInt("amount");

		TextView txtAmount = v.findViewById(R.id.txt_amount);
		txtAmount.setText(amount);

		odds = getArguments().getInt("odds");
		stages = getArguments().getInt("stages");
		
		
		//level 1 and 2 and 3
		if(stages == 1 || stages == 2 || stages == 3){
			switch (odds) {
			case 0:
				if(Const.total > 99){
					flag = true;
				}				
				break;

			case 1:
				if(Const.total > 499){
					flag = true;
				}
				break;

			case 2:
				if(Const.total > 999){
					flag = true;
				}
				break;

			case 3:
				if(Const.total > 1499){
					flag = true;
				}
				break;
				
			case 4:
				if(Const.total > 2499){
					flag = true;
				}
				break;
				
			case 5:
				if(Const.total > 4999){
					flag = true;
				}
				break;

			}
		}
		
		
		//level 4 and 5
		if(stages == 4 || stages == 5){
			
			// Stages 4 and 5 use higher bars, from over 499 at odds 0 up to over 9999 at odds 5;
			// odds outside 0 to 5 match no case and leave flag false.
			switch (odds) {

			case 0:
				if(Const.total > 499){
					flag = true;
				}
				break;

			case 1:
				if(Const.total > 1499){
					flag = true;
				}
				break;

			case 2:
				if(Const.total > 2999){
					flag = true;
				}
				break;

			case 3:
				if(Const.total > 4499){
					flag = true;
				}
				break;
				
			case 4:
				if(Const.total > 7499){
					flag = true;
				}
				break;
								
			case 5:
				if(Const.total > 9999){
					flag = true;
				}
				break;
			}
			
		}
		

		ImageButton btnPlayNextTicket = v.findViewById(R.id.btn_play_next_ticket);
		btnPlayNextTicket.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping comes before release, because the player cannot be used after it is
				// released.
				mp.stop();
				mp.release();
				getDialog().dismiss();
			}
		});

		ImageButton btnIncreaseOdds = v.findViewById(R.id.btn_increase_odds);
		if(flag){
			btnIncreaseOdds.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
			btnIncreaseOdds.setVisibility(View.GONE);
		}
		
		btnIncreaseOdds.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mp.stop();
				mp.release();
				getDialog().dismiss();
				// Play next ticket closes the dialog without telling the host; only this button
				// calls the listener.
				activity.onFinishWonDialog();
			}
		});
		
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mp.release();
	}
}
