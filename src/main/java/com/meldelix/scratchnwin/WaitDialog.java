/*
 * Shows two buttons, and each one closes the dialog and reports a choice to the host activity: 1
 * for the wait button and 0 for getting more bucks. The host must implement WaitDialogListener, or
 * the cast in onCreateView fails.
 */
package com.meldelix.scratchnwin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

public class WaitDialog extends DialogFragment {

	public interface WaitDialogListener {
		void onFinishWaitDialog(int choice);
	}

	WaitDialogListener activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_wait, container);

		activity = (WaitDialogListener) getActivity();

		ImageButton btnOk = v.findViewById(R.id.btn_wait);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dismiss is requested before the listener runs, so the host reacts with the
				// dialog already on its way out.
				getDialog().dismiss();
				activity.onFinishWaitDialog(1);
			}
		});
		
		ImageButton btnGetBucks = v.findViewById(R.id.btn_get_more_bucks);
		btnGetBucks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				activity.onFinishWaitDialog(0);
			}
		});

		// No transparent background is set here, so this window keeps its default background,
		// unlike the other dialogs.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

}
