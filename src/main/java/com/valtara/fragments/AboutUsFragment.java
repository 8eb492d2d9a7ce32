/*
 * Shows the read-only credits screen. It inflates its layout, hides the action slot of the shared
 * action bar, sets the title, and renders a block of HTML into the text view with Html.fromHtml. A
 * tap on the menu button is forwarded to the host activity through the action-bar listener, which
 * onAttach obtains by casting the activity. Because of that cast, only activities that implement
 * the listener can host this fragment.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

public class AboutUsFragment extends Fragment {
	private View mainView;
	private onActionBarClickedListner mListener;
	LinearLayout rootLyt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_about_us, container, false);

		initViews();
		return mainView;
	}

	private void initViews() {
		RelativeLayout headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		RelativeLayout headerSaveLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_action_layout);
		// Only the menu button and the title stay active on this screen.
		headerSaveLyt.setVisibility(View.GONE);
		TextView txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		TextView txtAboutUs = (TextView) mainView.findViewById(R.id.txtAboutUs);
		txtTitle.setText("CREDITS");

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// The empty listener makes the root clickable, so taps on blank areas stop here and do not
		// reach views of fragments lying beneath it.
		rootLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The string is rendered as styled text, and its line breaks come from the p and br tags,
		// while the tabs and newlines inside it count only as whitespace.
		txtAboutUs.setText(Html.fromHtml("<center><b>Made better with surgeons from across the world.</b></center>" +
				"<p>Surgeon's logbook has evolved into versatile tool for surgeons, thanks to the many users who have chosen to embrace it. </p></p>" +
				"I would like to thank all the surgeons who downloaded Surgeon's Logbook and especially those who added their feedback to make the " +
				"app better.</p><p>Arun Mehta (India)</p><p>Kiran Rao (India)</p><p>Nikhil Verma (India)</p><p>Priya Nair (India)</p>" +
				"<p>Rohan Joshi (India)</p>" +
				"<p>Daniel Carter (United States)</p><p>Omar Hassan (Egypt)</p>" +
				"<p>Nimal Perera (Sri Lanka)</p>" +
				"<p>Lucas Martin (France)</p>" +
				"<p>Please do continue to send me your feedback. This app is my gift to the profession that fulfills me each day. " +
				"</p>" +
				"<p><b><i>" +
				"\t\t\t\" A wise man recognizes the convenience <br>" +
				"\t\t\t   of a general statement, but he bows to <br>" +
				"\t\t\t  the authority of a particular fact. \" " +
				"</i></b></p>" +
				"<p><b><i>" +
				"\t\t\t\t\t\t-\tOlive Wendell Holmes" +
				"</i></b></p>" +
				"<p>" +
				"\n\n" +
				"Empowered by your data, aspire to become that authority.</p>"));

		headerMenuLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes code 100 to the host activity's action-bar callback.
				mListener.onActionBarClicked(100);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// If the host does not implement the listener, attaching fails with a ClassCastException
		// that includes the activity's description.
		try {
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e) {

			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}

}
