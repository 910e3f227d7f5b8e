/*
 * Shows a ticket purchase dialog with the level artwork picked by Const.stages, the balance
 * Const.total and the per-ticket price Const.ticketPrice. On purchase, the entered count must pass
 * three checks in this order: it is from 1 to 50, the tickets already held plus the count stay at
 * 50 or fewer, and the cost fits the balance. Only then does the count reach the host activity
 * through the listener, followed by a dismiss. The dialog never changes Const.tickets or
 * Const.total itself; the host has to apply the purchase.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class PurchaseTicketsDialog extends DialogFragment {

	EditText edtNumTickets;

	/**
	 * Both arrays are read at Const.stages - 1, so stage 1 maps to index 0 and stage 5 to index 4;
	 * a stage outside 1 to 5 throws ArrayIndexOutOfBoundsException.
	 */
	int[] imgLevels = { R.drawable.level_1, R.drawable.level_2,
			R.drawable.level_3, R.drawable.level_4, R.drawable.level_5 };

	int[] imgLevelsScreens = { R.drawable.img_1, R.drawable.img_2,
			R.drawable.img_3, R.drawable.img_4, R.drawable.img_5 };

	public interface PurchaseTicketsDialogListener {
		void onFinishPurchaseTicketsDialog(String numberTickets);
	}

	PurchaseTicketsDialogListener activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.dialog_purchase_ticket, container, false);
		// The host activity must implement PurchaseTicketsDialogListener, or this cast throws
		// ClassCastException.
		activity = (PurchaseTicketsDialogListener) getActivity();
		edtNumTickets = v.findViewById(R.id.edt_num_tickets);

		ImageView iv1 = v.findViewById(R.id.img_level);
		iv1.setImageResource(imgLevels[Const.stages - 1]);

		ImageView iv2 = v.findViewById(R.id.img_level_screen);
		iv2.setImageResource(imgLevelsScreens[Const.stages - 1]);

		TextView txtTotalBucks = v.findViewById(R.id.txt_total_bucks);
		txtTotalBucks.setText("$" + Const.total);
		
		TextView txtRate = v.findViewById(R.id.txt_rate_per_ticket);
		// Const.ticketPrice is shown as the per-ticket price and is also the multiplier in the
		// affordability check below.
		txtRate.setText("$" + Const.ticketPrice);

		ImageButton btnBack = v.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				// Back reports nothing to the listener; it only closes the dialog and sets the
				// shared flag.
				Const.isScratchDialog = true;
			}
		});
		ImageButton btnPurchase = v.findViewById(R.id.btn_purchase);
		btnPurchase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count must be a whole number from 1 to 50; anything else, such as text or a
				// number too large for an int, counts as 0 and is refused.
				int count = 0;
				try {
					count = Integer.parseInt(edtNumTickets.getText().toString().trim());
				} catch (NumberFormatException e) {
					// count stays 0
				}
				if (count > 0 && count < 51) {
					
					// With 45 tickets held, buying 5 gives 50 and passes, while buying 6 gives 51
					// and is refused.
					if((Const.tickets + count) < 51){
						
						// With a price of 2 and a count of 10 the cost is 20, so a balance of
						// exactly 20 is enough.
						if((Const.ticketPrice * count) <= Const.total){
							// The count is passed on as text, so the listener parses it again itself.
							PurchaseTicketsDialog.this.activity.onFinishPurchaseTicketsDialog(String.valueOf(count));
							getDialog().dismiss();
						}else{
							Toast.makeText(getActivity(), "You don't have enough bucks to purchase these tickets.", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getActivity(), "You can not have more than 50 tickets.", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getActivity(), "Please enter number between 1 to 50.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// getDialog() returns null when the fragment is not shown as a dialog, so the window
		// settings are applied only when a dialog exists.
		if (getDialog() != null) {
			getDialog().setCanceledOnTouchOutside(false);
			getDialog().getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		return v;
	}

}
