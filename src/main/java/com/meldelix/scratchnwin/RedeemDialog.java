/*
 * Shows a dialog with one redeem button, which calls onFinishRedeemDialog on the host activity and
 * then closes. The host must implement RedeemDialogListener, or the cast in onCreateView fails.
 */
package com.meldelix.scratchnwin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

public class RedeemDialog extends DialogFragment {
	
	public interface RedeemDialogListener {
		void onFinishRedeemDialog();
	}
	
	
	
	RedeemDialogListener activity;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.dialog_redeem, container);
		
		activity = (RedeemDialogListener)getActivity();
		
		ImageButton btnRedeem = v.findViewById(R.id.btn_redeem);
		btnRedeem.setOnClickListener(new OnClickListener() {					
			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so the host handles the redeem while the
				// dialog is still showing.
				activity.onFinishRedeemDialog();
				getDialog().dismiss();
			}
		});
		
		// Only the horizontal placement is set; the vertical position stays at the window's
		// default.
		getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
		
		// An outside touch does not close the dialog, so the redeem button is the dialog's own way
		// out.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		return v;
	}

}
