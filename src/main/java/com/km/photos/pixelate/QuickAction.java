/*
 * A PopupWindow whose content is a LinearLayout holding one TextView per added ActionItem, in the
 * order they were added. Each item's click handler reports its position and action id to whichever
 * listener is set at click time, then dismisses the popup.
 */
package com.km.photos.pixelate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window that lists its action items by title; tapping one tells the listener and closes
 * the popup.
 */
public class QuickAction extends PopupWindow {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private LinearLayout mTrack;
	private List<ActionItem> mItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mListener;

	/**
	 * @param orientation LinearLayout.VERTICAL or LinearLayout.HORIZONTAL
	 */
	public QuickAction(Context context, int orientation) {
		super(context);
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(orientation);
		setContentView(mTrack);
		setFocusable(true);
	}

	public void addActionItem(final ActionItem action) {
		// The position is taken before the add, so the first item gets 0, matching its index in
		// getActionItem.
		final int pos = mItems.size();
		mItems.add(action);
		TextView item = new TextView(mTrack.getContext());
		item.setText(action.getTitle());
		item.setPadding(24, 16, 24, 16);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a tap still closes the popup.
				if (mListener != null) {
					mListener.onItemClick(QuickAction.this, pos, action.getActionId());
				}
				dismiss();
			}
		});
		mTrack.addView(item);
	}

	public ActionItem getActionItem(int pos) {
		return mItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the popup below the anchor.
	 */
	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
