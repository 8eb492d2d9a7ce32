/*
 * Shows the details of one posting passed in the fragment arguments, and offers edit and
 * cloud-share actions for it. onAttach takes the host activity as the action-bar listener,
 * onCreateView inflates the layout and reads the posting bean, and onActivityCreated binds the
 * views, wires the click handlers and fills in the fields. Sharing checks that the record has a
 * server objectId, asks for an email address in a dialog, looks the user up in the background, and
 * then either opens a share confirmation or shows an error dialog. Editing stacks an
 * AddPostingsFragment on top of this one, carrying the same bean.
 */
package com.valtara.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.valtara.beans.PostingBean;
import com.valtara.utility.StaticUtils;
import com.valtara.utility.onActionBarClickedListner;
import com.surgeonslogbook.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ShowPostingsFragment used to show details of Postings
 */
public class ShowPostingsFragment extends Fragment
{

	/**
	 * Set in onAttach from the host activity. The header menu reports code 100 through it, so
	 * onAttach must have run before any header click.
	 */
	private onActionBarClickedListner mListener;

	private View mainView;
	private TextView txtSupervisor, txtTillDate, txtDetails, txtFromDate, txtAdditionalNote;
	private TextView txtTitle, txtFromDateTitle, txtTillDateTitle, txtDetailsTitle, txtSupervisorTitle;
	private RelativeLayout headerMenuLyt;
	private ImageView imgActionedit, imgActionshare;

	/**
	 * Read from the "posting" argument in onCreateView. setFields, share and edit all dereference
	 * it, so callers must supply it before the fragment reaches onActivityCreated.
	 */
	private PostingBean postingBean;
	private LinearLayout rootLyt;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
	 * android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		mainView = inflater.inflate(R.layout.fragment_view_list, container, false);

		// getArguments returns null when setArguments was never called. In that case the bean is
		// not read and keeps whatever value it already had.
		Bundle bdl = getArguments();
		if (bdl != null)
			postingBean = getArguments().getParcelable("posting");

		return mainView;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are bound here rather than in onCreateView because the share check below needs
		// getActivity() for its shared preferences.
		initViews();
	}

	/**
	 * Inits the views.
	 */
	private void initViews()
	{
		headerMenuLyt = (RelativeLayout) mainView.findViewById(R.id.actionbar_menu_layout);
		txtTitle = (TextView) mainView.findViewById(R.id.actionbar_title);
		// These view ids carry other field names. The pairing below decides which posting field
		// each row shows: date to from-date, patient ID to till-date, name to details, and
		// procedure to supervisor.
		txtFromDate = (TextView) mainView.findViewById(R.id.txtBedsideViewDateVal);
		txtTillDate = (TextView) mainView.findViewById(R.id.txtBedsideViewPatientIDVal);
		txtDetails = (TextView) mainView.findViewById(R.id.txtBedsideViewNameVal);
		txtSupervisor = (TextView) mainView.findViewById(R.id.txtBedsideViewProcedureVal);
		txtAdditionalNote = (TextView) mainView.findViewById(R.id.txtBedsideViewAddnoteVal);
		txtFromDateTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewDate);
		txtTillDateTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewPatientID);
		txtDetailsTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewName);
		txtSupervisorTitle = (TextView) mainView.findViewById(R.id.txtBedsideViewProcedure);

		imgActionedit = (ImageView) mainView.findViewById(R.id.actionbar_action_edit);

		imgActionshare = (ImageView) mainView.findViewById(R.id.actionbar_action_share);

		txtTitle.setText("POSTINGS");

		txtFromDateTitle.setText("From Date");
		txtTillDateTitle.setText("Till Date");
		txtDetailsTitle.setText("Details");
		txtSupervisorTitle.setText("Supervisor");

		// A missing preference reads as false, so the share icon stays hidden until cloud sync has
		// been turned on.
		boolean isCloudSyncEnabled = getActivity().getSharedPreferences("com.surgeonslogbook", Context.MODE_PRIVATE).getBoolean("isCloudSyncEnabled", false);
		if (isCloudSyncEnabled)
			imgActionshare.setVisibility(View.VISIBLE);
		else
			imgActionshare.setVisibility(View.GONE);

		rootLyt = (LinearLayout) mainView.findViewById(R.id.layRoot);
		// Consumes clicks so they don't reach views below this fragment
		rootLyt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

			}
		});

		headerMenuLyt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 100 is the only code this fragment sends to the listener.
				mListener.onActionBarClicked(100);

			}
		});

		imgActionshare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null objectId means the record has no server copy yet. In that case the toast
				// below is shown instead of the share dialog.
				if (postingBean.getObjectId() != null)
				{
					final Dialog dialog_sort = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
					// Alpha 180 out of 255 makes a black backdrop about 71% opaque over the
					// full-screen dialog.
					dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));

					// ADJUST_RESIZE shrinks the dialog when the keyboard opens, so the email field
					// and buttons stay visible.
					dialog_sort.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					dialog_sort.setContentView(R.layout.share_enter_user);

					final EditText edit_username = (EditText) dialog_sort.findViewById(R.id.edit_username);
					LinearLayout ok_text = (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
					LinearLayout cancel_text = (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);

					ok_text.setOnClickListener(new OnClickListener()
					{
						// One ProgressDialog field per OK listener. Each valid submit replaces it
						// with a new instance.
						private ProgressDialog mPd;

						@Override
						public void onClick(View v)
						{
							final String userName = edit_username.getText().toString();
							// An empty or whitespace-only entry gets the toast here. Any other
							// entry must match the platform email pattern before a lookup starts.
							if (userName != null && userName != null && userName.trim().length() == 0)
							{
								Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
							} else if (Patterns.EMAIL_ADDRESS.matcher(userName).matches())
							{
								mPd = new ProgressDialog(getActivity());
								mPd.setCancelable(false);
								mPd.setTitle("Surgeon's Log");
								mPd.setMessage("Searching the user...");
								mPd.show();

								// The lookup runs in the background. The progress dialog is
								// dismissed once it returns, whatever the result.
								StaticUtils.getUserDetailsInBackground(userName, new FindCallback<ParseUser>()
								{
									@Override
									public void done(List<ParseUser> userDetails, ParseException e)
									{
										// The lookup can return after the fragment has left its
										// activity. In that case it returns early, and neither
										// dialog is dismissed.
										if (getActivity() == null)
										{
											return;
										}
										if (mPd != null && mPd.isShowing())
											mPd.dismiss();

										ArrayList<String> sharedRecords = new ArrayList<String>();
										// The share list holds a single id, so only this posting
										// is offered for sharing.
										sharedRecords.add(postingBean.getObjectId());

										if (userDetails != null && userDetails.size() > 0)
										{
											dialog_sort.dismiss();
											// Only the first matched user is used, with the
											// posting table name and a "Posting" label.
											StaticUtils.showConfirmDialogToShare(getActivity(), userDetails.get(0), "_tbl_posting", "Posting", sharedRecords);
										} else
										{
											dialog_sort.dismiss();
											// No match or a failed lookup both land here, so the
											// entered address is shown in the error dialog.
											showErrorDialog(userName);
										}
									}
								});

							} else
							{
								Toast.makeText(getActivity(), "Please enter a valid emailId.", Toast.LENGTH_LONG).show();
							}
						}

						private void showErrorDialog(String username)
						{
							// This error dialog is separate from the entry dialog, which has
							// already been dismissed above. Both of its buttons only close it.
							final Dialog dialog_sort = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar);
							dialog_sort.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(180, 0, 0, 0)));

							dialog_sort.setContentView(R.layout.showshare_userdetails);

							// In this layout the edit_username id is a TextView that displays the
							// address.
							TextView show_username = (TextView) dialog_sort.findViewById(R.id.edit_username);
							LinearLayout ok_text = (LinearLayout) dialog_sort.findViewById(R.id.doneLyt);
							LinearLayout cancel_text = (LinearLayout) dialog_sort.findViewById(R.id.cancelLyt);
							show_username.setText(username);

							ok_text.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialog_sort.dismiss();
								}
							});

							cancel_text.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									dialog_sort.dismiss();
								}
							});

							dialog_sort.show();

						}
					});

					cancel_text.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog_sort.dismiss();
						}
					});

					// The dialog is shown only after its listeners are wired.
					dialog_sort.show();
				} else
				{
					// Unsynced records can't be shared because the share list needs a server
					// objectId.
					Toast.makeText(getActivity(), " This record is not synced yet ", Toast.LENGTH_LONG).show();
				}

			}
		});

		imgActionedit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				AddPostingsFragment postingsFragment = new AddPostingsFragment();

				Bundle bundle = new Bundle();
				bundle.putParcelable("posting", postingBean);
				bundle.putBoolean("edit_mode", true);
				postingsFragment.setArguments(bundle);

				// add (not replace) keeps this fragment underneath. The empty click listener on
				// rootLyt stops touches passing through to it.
				transaction.add(R.id.container, postingsFragment, "AddPostingFragment");
				// Adding to the back stack means Back removes the edit screen and returns here.
				transaction.addToBackStack("AddPostingFragment");
				transaction.commit();
			}
		});
		// Must run after the views above are bound, since it writes into them.
		setFields();
	}

	/**
	 * Sets the fields.
	 */
	private void setFields()
	{
		// Each field shows the bean value as-is.
		txtFromDate.setText(postingBean.getFromDisplayDate());
		txtTillDate.setText(postingBean.getTillDisplayDate());
		txtDetails.setText(postingBean.getDetails());
		txtSupervisor.setText(postingBean.getSupervisor());
		txtAdditionalNote.setText(postingBean.getAdditionalNotes());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try
		{
			// Any activity that does not implement the listener fails here at attach time, not
			// later on a header click.
			mListener = (onActionBarClickedListner) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}
}
