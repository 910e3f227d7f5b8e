/*
 * Shows the upgrade screen for raising the ticket odds by one level, and charges a price that
 * depends on the current odds level and the stage. The "odds" and "stages" arguments choose both
 * the background image and the price. The upgrade button compares the shared Const.total with that
 * price. When the total is enough, the button reports the price and the next level to the hosting
 * activity, which must implement IncreaseOddsDialogListener. The dialog reads Const.total but
 * never changes it.
 */
package com.meldelix.scratchnwin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class IncreaseOddsDialog extends DialogFragment{
	/**
	 * Set in onCreateView before either button handler can run, and both handlers depend on it.
	 */
	IncreaseOddsDialogListener activity;
	/**
	 * odds is the current level, and it indexes the image arrays and chooses the price. stages
	 * values 1 to 3 and 4 to 5 choose between the two price tiers.
	 */
	int odds, stages;
	/**
	 * Backgrounds for stages 1 to 3, indexed by odds level 0 to 6.
	 */
	int[] bg={R.drawable.level123_0, R.drawable.level123_1, R.drawable.level123_2, R.drawable.level123_3, R.drawable.level123_4, R.drawable.level123_5, R.drawable.level123_6};
	/**
	 * Backgrounds for stages 4 and 5, indexed the same way as bg.
	 */
	int[] bg1={R.drawable.level45_0, R.drawable.level45_1, R.drawable.level45_2, R.drawable.level45_3, R.drawable.level45_4, R.drawable.level45_5, R.drawable.level45_6};
	
	public View onCreateView(LayoutInflater inflater, ViewGroup containe, Bundle savedInstanceState ){
		View v = inflater.inflate(R.layout.dialog_increase_odds, containe);
		
		// The cast throws ClassCastException if the host activity does not implement
		// IncreaseOddsDialogListener.
		activity = (IncreaseOddsDialogListener)getActivity();
		
		// The dialog must be created with an arguments bundle. Bundle.getInt returns 0 for a
		// missing key, so a missing "odds" means level 0.
		odds=getArguments().getInt("odds");
		stages=getArguments().getInt("stages");
		
		RelativeLayout rl=v.findViewById(R.id.rl_increase_odds_dialog);
		// A stage outside 1 to 5 keeps the layout's own background.
		if(stages==1||stages==2||stages==3)
			rl.setBackgroundResource(bg[odds]);
		else if(stages==4||stages==5)
			rl.setBackgroundResource(bg1[odds]);
		
		ImageButton b = v.findViewById(R.id.btn_back);
		b.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				getDialog().dismiss();
			}
			
		});
		
		b = v.findViewById(R.id.btn_upgrade);
		b.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// For odds 0 to 5, stages 1 to 3 cost 100, 500, 1000, 1500, 2500 and 5000, and
				// stages 4 and 5 cost 500, 1500, 3000, 4500, 7500 and 10000. For example, odds 2
				// at stage 4 needs a total of 3000 and reports (3000, 3). A stage outside 1 to 5
				// matches no branch, so the click does nothing.
				switch(odds){
				case 0:if(stages==1||stages==2||stages==3){
							// A total of at least the price is enough, e.g. exactly 100.
							if(Const.total>=100){
								// Reports the price and the new level. The dialog closes only
								// after a successful upgrade, so a short total leaves it open with
								// a toast.
								activity.onFinishIncreaseOddsDialog(100, odds+1);
								Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}else
								Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
						   else if(stages==4||stages==5){
							   // Stages 4 and 5 charge more for the same level, here 500 instead
							   // of 100.
							   if(Const.total>=500){
								   activity.onFinishIncreaseOddsDialog(500, odds+1);
								   Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								   getDialog().dismiss();
							   }else
								   Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
					   	   break;
				case 1:if(stages==1||stages==2||stages==3){
							if(Const.total>=500){
								activity.onFinishIncreaseOddsDialog(500, odds+1);
								Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}else
								Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
						   else if(stages==4||stages==5){
							   if(Const.total>=1500){
								   activity.onFinishIncreaseOddsDialog(1500, odds+1);
								   Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								   getDialog().dismiss();
							   }
							   else
									Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
					   	   break;
				case 2:if(stages==1||stages==2||stages==3){
							if(Const.total>=1000){
								activity.onFinishIncreaseOddsDialog(1000, odds+1);
								Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}else
								Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
						   else if(stages==4||stages==5){
							   if(Const.total>=3000){
								   activity.onFinishIncreaseOddsDialog(3000, odds+1);
								   Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								   getDialog().dismiss();
							   }
							   else
									Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
					   	   break;
				case 3:if(stages==1||stages==2||stages==3){
							if(Const.total>=1500){
								activity.onFinishIncreaseOddsDialog(1500, odds+1);
								Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}else
								Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
						   else if(stages==4||stages==5){
							   if(Const.total>=4500){
								   activity.onFinishIncreaseOddsDialog(4500, odds+1);
								   Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								   getDialog().dismiss();
							   }
							   else
									Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
					   	   break;
				case 4:if(stages==1||stages==2||stages==3){
							if(Const.total>=2500){
								activity.onFinishIncreaseOddsDialog(2500, odds+1);
								Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}else
								Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
						   else if(stages==4||stages==5){
							   if(Const.total>=7500){
								   activity.onFinishIncreaseOddsDialog(7500, odds+1);
								   Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								   getDialog().dismiss();
							   }
							   else
									Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
					   	   break;
				case 5:if(stages==1||stages==2||stages==3){
							if(Const.total>=5000){
								activity.onFinishIncreaseOddsDialog(5000, odds+1);
								Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								getDialog().dismiss();
							}else
								Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
						   else if(stages==4||stages==5){
							   if(Const.total>=10000){
								   activity.onFinishIncreaseOddsDialog(10000, odds+1);
								   Toast.makeText(getActivity(), "Increase odds has been updated.", Toast.LENGTH_SHORT).show();
								   getDialog().dismiss();
							   }
							   else
									Toast.makeText(getActivity(), "You don't have enough bucks to increase odds.", Toast.LENGTH_SHORT).show();
						   }
					   	   break;
				// Any odds outside 0 to 5 reports cost -1 and odds -1 without checking the total,
				// and the dialog stays open.
				default:activity.onFinishIncreaseOddsDialog(-1, -1);break;
				}
			}
		});
		// Only taps outside are blocked here. Unlike LostDialog, this dialog does not call
		// setCancelable(false).
		getDialog().setCanceledOnTouchOutside(false);
		// A transparent window lets the chosen background image define the dialog's visible shape.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return v;
	}
	
	/**
	 * Callback implemented by the hosting activity with the cost charged and the new odds level.
	 */
	public interface IncreaseOddsDialogListener{
		/**
		 * cost is the price to charge and odds is the previous level plus one. The pair (-1, -1)
		 * comes from the default branch.
		 */
		void onFinishIncreaseOddsDialog(int cost, int odds);
	}
}
