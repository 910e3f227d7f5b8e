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

import androidx.fragment.app.DialogFragment;

/**
 * Says that there are no tickets left. Its one button closes it and tells the activity, which
 * must implement RanOutDialogListener.
 */
public class RanOutDialog extends DialogFragment {

	public interface RanOutDialogListener {
		void onFinishRanOutDialog();
	}

	RanOutDialogListener activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_ran_out, container);

		// Throws ClassCastException unless the host activity implements RanOutDialogListener.
		activity = (RanOutDialogListener) getActivity();

		ImageButton btnOk = v.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed first, so the dialog that the listener opens is not stacked on this one.
				getDialog().dismiss();
				// In LevelsTest the listener opens the ticket purchase dialog next.
				activity.onFinishRanOutDialog();
			}
		});

		// A touch outside neither closes it nor calls the listener; only the button does both.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

}
