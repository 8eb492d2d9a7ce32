package com.doomonafireball.betterpickers.calendardatepicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * Date picker dialog of the log forms: the platform DatePicker with a done button that hands
 * the picked date (months from 0) to the listener.
 */
public class SLBDatePickerDialog extends DialogFragment {

	/**
	 * Receives the date picked in the dialog.
	 */
	public interface OnDateSetListener {
		void onDateSet(SLBDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener listener;
	private DatePicker datePicker;

	public static SLBDatePickerDialog newInstance(OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		SLBDatePickerDialog dialog = new SLBDatePickerDialog();
		dialog.listener = listener;
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", monthOfYear);
		args.putInt("day", dayOfMonth);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A dialog that the system rebuilt, after a rotation, has no listener; the form that
		// opened it is its parent.
		if (listener == null && getParentFragment() instanceof OnDateSetListener) {
			listener = (OnDateSetListener) getParentFragment();
		}
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(getActivity());
		datePicker.init(getArguments().getInt("year"), getArguments().getInt("month"),
				getArguments().getInt("day"), null);
		layout.addView(datePicker);
		Button done = new Button(getActivity());
		done.setText(android.R.string.ok);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDateSet(SLBDatePickerDialog.this, datePicker.getYear(),
							datePicker.getMonth(), datePicker.getDayOfMonth());
				}
				dismiss();
			}
		});
		layout.addView(done);
		return layout;
	}
}
