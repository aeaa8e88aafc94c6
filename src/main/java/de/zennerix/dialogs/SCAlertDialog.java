/*
 * A frameless, non-cancelable dialog fragment that shows a header, a message and up to three
 * optional buttons (left, right and long). Callers set the texts and click listeners through the
 * setters, and onCreateView copies those fields into the inflated layout. It shows the row of each
 * button that has a listener and adds a touch listener that turns the label white while pressed
 * and black on release. If no button is configured, the long button is shown and simply dismisses
 * the dialog. actionChooseCategory reports a chosen number to the hosting activity, which must
 * implement DialogHandler.
 */
package de.zennerix.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.swarmconnect.R;

import de.zennerix.interfaces.DialogHandler;

public class SCAlertDialog extends DialogFragment {

	int actRound;
	String headerText;
	String msgText;

	View.OnClickListener clickLeftButton;
	String textLeftButton;
	View.OnClickListener clickRightButton;
	String textRightButton;
	View.OnClickListener clickLongButton;
	String textLongButton;

	ImageView ivRound;

	TextView lHeader;
	TextView lMessage;

	public static SCAlertDialog newInstance() {
		return new SCAlertDialog();
	}

	public SCAlertDialog() {

		super();

		// The style is set in the constructor so that it is in place before the fragment builds
		// its dialog.
		this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.swarm_login_row, container,
				false);

		// With cancelable off, neither the back key nor a touch outside closes the dialog, so it
		// closes only through a button listener or a dismiss() call.
		this.setCancelable(false);

		// The fragment sets this view as the dialog's content only after onCreateView returns, so
		// requesting the no-title feature here still comes before any content exists.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		this.lHeader = (TextView) view
				.findViewById(de.prilerex.logoquiz.R.id.lHeader);
		this.lHeader.setText(this.headerText);
		this.lMessage = (TextView) view
				.findViewById(de.prilerex.logoquiz.R.id.lMessage);
		this.lMessage.setText(this.msgText);

		// Only the listener decides whether a button is shown; text set without a listener leaves
		// the row hidden.
		if (this.clickLongButton != null) {
			final ImageButton bLong = (ImageButton) view
					.findViewById(de.prilerex.logoquiz.R.id.bLong);
			((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLong)).setText(this.textLongButton);
			bLong.setOnClickListener(this.clickLongButton);
			view.findViewById(de.prilerex.logoquiz.R.id.rlLong).setVisibility(
					View.VISIBLE);
			bLong.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLong))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLong))
								.setTextColor(Color.BLACK);
					}

					// Returning false lets the event go on to the click listener; returning true
					// would consume the tap and onClick would never fire.
					return false;
				}
			});
		}

		if (this.clickLeftButton != null) {
			final ImageButton bLeft = (ImageButton) view
					.findViewById(de.prilerex.logoquiz.R.id.bLeft);
			((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLeft)).setText(this.textLeftButton);
			bLeft.setOnClickListener(this.clickLeftButton);
			view.findViewById(de.prilerex.logoquiz.R.id.rlLeft).setVisibility(
					View.VISIBLE);
			bLeft.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLeft))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLeft))
								.setTextColor(Color.BLACK);
					}

					return false;
				}
			});
		}

		if (this.clickRightButton != null) {
			final ImageButton bRight = (ImageButton) view
					.findViewById(de.prilerex.logoquiz.R.id.bRight);
			((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvRight)).setText(this.textRightButton);
			bRight.setOnClickListener(this.clickRightButton);
			view.findViewById(de.prilerex.logoquiz.R.id.rlRight).setVisibility(
					View.VISIBLE);
			bRight.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvRight))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvRight))
								.setTextColor(Color.BLACK);
					}

					return false;
				}
			});
		}
		
		
		// Fallback: with only header and message set, the long button becomes a close button. Its
		// label is not set here, so it keeps the text from the layout.
		if (this.clickRightButton == null && this.clickLeftButton == null
				&& this.clickLongButton == null) {
			
			final ImageButton bLong = (ImageButton) view
					.findViewById(de.prilerex.logoquiz.R.id.bLong);
			bLong.setOnClickListener(new View.OnClickListener()
			{
	
				@Override
				public void onClick(View v) {						
					SCAlertDialog.this.dismiss();
				}
			});
			bLong.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLong))
								.setTextColor(Color.WHITE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						((TextView) view.findViewById(de.prilerex.logoquiz.R.id.tvLong))
								.setTextColor(Color.BLACK);
					}

					return false;
				}
			});
			
			view.findViewById(de.prilerex.logoquiz.R.id.rlLong)
					.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * This works before or after the view exists: the field feeds onCreateView, and an already
	 * bound label is updated at once.
	 */
	public void setHeader(final String header) {
		this.headerText = header;

		if (this.lHeader != null) {
			this.lHeader.setText(header);
		}

	}

	public void setMessage(final String msg) {
		this.msgText = msg;

		if (this.lMessage != null) {
			this.lMessage.setText(msg);
		}
	}

	/**
	 * The listener and text are read only in onCreateView, so calling this after the view is built
	 * has no effect until the view is created again.
	 */
	public void setClickLeftButton(String text, final View.OnClickListener callFunction) {
		this.clickLeftButton = callFunction;
		this.textLeftButton = text;
	}

	public void setClickRightButton(String text, final View.OnClickListener callFunction) {
		this.clickRightButton = callFunction;
		this.textRightButton = text;
	}
	
	public void setClickLongButton(String text, final View.OnClickListener callFunction) {
		this.clickLongButton = callFunction;
		this.textLongButton = text;
	}

	/**
	 * The view's tag must be a decimal integer, for example tag "3" leads to
	 * onFinishSelectCategoryDialog(3). A non-numeric tag throws NumberFormatException, and a host
	 * activity that is not a DialogHandler throws ClassCastException.
	 */
	public void actionChooseCategory(View v)
	{
		int tag = Integer.parseInt(v.getTag().toString());
				
		DialogHandler activity = (DialogHandler) getActivity();
		activity.onFinishSelectCategoryDialog(tag);
		
		dismiss();
	}
	
	@Override
	public void onResume() {

		super.onResume();

	}

}
