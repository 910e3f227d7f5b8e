/*
 * Shows the losing screen, plays a looping losing sound while it is open, and offers either an
 * odds upgrade or buying bucks. From "odds" and "stages" it checks whether Const.total covers the
 * next upgrade price. That result picks the second button's image and the value passed to the
 * hosting activity.
 */
package com.meldelix.scratchnwin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

public class LostDialog extends DialogFragment{
	LostDialogListener activity;
	/**
	 * Read from the arguments exactly as IncreaseOddsDialog reads them.
	 */
	int odds, stages;
	// true when the player has enough bucks for the next odds upgrade
	boolean flag=false;
	MediaPlayer mp ;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup containe, Bundle savedInstanceState ){
		View v = inflater.inflate(R.layout.dialog_lost, containe);
		activity = (LostDialogListener)getActivity();
		// The player is released by the two buttons below, or by onDestroy when the dialog goes
		// without them, as on recreation.
		mp = MediaPlayer.create(getActivity(), R.raw.lose);
		mp.start();
		mp.setLooping(true);
		odds=getArguments().getInt("odds");
		stages=getArguments().getInt("stages");

		// For example, stage 2 with odds 1 and a total of 500 passes 500 > 499 and sets flag,
		// while a total of 499 does not.
		if(stages==1||stages==2||stages==3){
			// These thresholds are one below each upgrade price, so total >= price sets flag,
			// as IncreaseOddsDialog requires.
			switch(odds){
			case 0:if(Const.total>99)
					   flag=true;
				   break;
			case 1:if(Const.total>499)
					   flag=true;
				   break;
			case 2:if(Const.total>999)
				       flag=true;
			   	   break;
			case 3:if(Const.total>1499)
				       flag=true;
			   	   break;
			case 4:if(Const.total>2499)
				       flag=true;
			   	   break;
			case 5:if(Const.total>4999)
				       flag=true;
			   	   break;
			default:break;
			} 
			}
		// Odds above 5, or a stage outside 1 to 5, leave flag false, so the second button offers
		// buying bucks.
		if(stages==4||stages==5){
			switch(odds){
			case 0:if(Const.total>499)
			       	   flag=true;
					break;
			case 1:if(Const.total>1499)
			       	   flag=true;
					break;
			case 2:if(Const.total>2999)
				       flag=true;
					break;
			case 3:if(Const.total>4499)
				       flag=true;
					break;
			case 4:if(Const.total>7499)
				       flag=true;
					break;
			case 5:if(Const.total>9999)
				       flag=true;
					break;
			default:break;
			}
		}	
		// This button only stops the sound and closes the dialog. It makes no listener call.
		ImageButton b = v.findViewById(R.id.btn_play_next_ticket);	
		b.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				mp.stop();
				mp.release();
				getDialog().dismiss();
			}
			
		});
		b = v.findViewById(R.id.btn_increase_odds);
		if(flag)
			b.setBackgroundResource(R.drawable.btn_increase_odds);
		else
			b.setBackgroundResource(R.drawable.buy_bucks);
		b.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				mp.stop();
				mp.release();
				getDialog().dismiss();
				// The host receives 0 when the upgrade is affordable and 1 when bucks must be
				// bought.
				if(flag)
					activity.onFinishLostDialog(0);
				else
					activity.onFinishLostDialog(1);
			}
			
		});
		// Neither the back key nor an outside tap closes the dialog, so one of the two buttons
		// must be used.
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return v;
	}
	
	public interface LostDialogListener{
		void onFinishLostDialog(int flag);
	}
	
	/**
	 * Releases the sound player when the fragment itself is destroyed.
	 */
	public void onDestroy(){
		super.onDestroy();
		mp.release();
	}
}
