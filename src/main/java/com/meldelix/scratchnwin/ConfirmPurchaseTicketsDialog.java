/*
 * onCreateView does the dialog's whole job. It binds the host activity as the listener, parses the
 * count and formats the message from it, wires both buttons, then sets the window to transparent
 * and titleless. The count is handed back as the string it arrived as, not the parsed number.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm buying the "tickets" argument's count of tickets at the level's price
 * (Const.ticketPrice each). OK hands the count to the activity, which must implement
 * ConfirmPurchaseTicketsDialogListener; cancel only closes.
 */
public class ConfirmPurchaseTicketsDialog extends DialogFragment {

	public interface ConfirmPurchaseTicketsDialogListener {
		void onFinishConfirmPurchaseTicketsDialog(String numberTickets);
	}

	/**
	 * Set by casting the host activity; an activity that does not implement the interface throws
	 * ClassCastException here.
	 */
	ConfirmPurchaseTicketsDialogListener activity;

	String tickets;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_confirm_purchase_tickets, container);

		activity = (ConfirmPurchaseTicketsDialogListener) getActivity();

		// The "tickets" argument must hold a decimal integer, or parseInt throws
		// NumberFormatException.
		tickets = getArguments().getString("tickets");
		int count = Integer.parseInt(tickets);

		TextView txtInfo = v.findViewById(R.id.txt_info);
		// The arguments are the count, the unit price and their product. For example, 5 tickets at
		// 2 fill in "Buy 5 tickets at $2 each for $10?".
		txtInfo.setText(getString(R.string.confirm_purchase, count, Const.ticketPrice, count * Const.ticketPrice));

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
				// The listener is told before the dialog closes, and it receives the original
				// argument string.
				activity.onFinishConfirmPurchaseTicketsDialog(tickets);
				getDialog().dismiss();
			}
		});

		// Touches outside the dialog do not close it, so only the two buttons can.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return v;
	}

}
