/*
 * A footer click and the end-of-list scroll both go through more(), which calls onMore only while
 * the footer is visible and no request is pending. fetching stays true until notifyDidMore, so the
 * burst of onScroll calls near the end produces a single onMore.
 */
package com.tordalix.ZZHX.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tordalix.ZZHX.R;

/**
 * A list with a "more" footer (R.layout.pulldown_footer). With auto fetch on, scrolling to the
 * last row asks the listener for more once, until notifyDidMore says the page has arrived.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener {

	private final ListView listView;
	private final View footer;
	private OnPullDownListener listener;
	private boolean autoFetchMore = false;
	private boolean fetching = false;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		listView = new ListView(context);
		footer = LayoutInflater.from(context).inflate(R.layout.pulldown_footer, listView, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				more();
			}
		});
		// The footer is added here, before any adapter, because older ListViews accept footers
		// only before setAdapter; false makes the footer row unselectable.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Hidden at first, so nothing is fetched until the owner calls setShowFooter.
		setHideFooter();
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		this.listener = listener;
	}

	/** Turns fetching on reaching the last row on or off; index is taken as given and not used. */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
	}

	public void setShowFooter() {
		footer.setVisibility(View.VISIBLE);
	}

	public void setHideFooter() {
		footer.setVisibility(View.GONE);
	}

	/** There is no pull-to-refresh header to hide. */
	public void setHideHeader() {
	}

	public void notifyDidMore() {
		// If the list is still at its end afterwards, the next scroll event fetches again, so the
		// owner should hide the footer once there is nothing more to load.
		fetching = false;
	}

	private void more() {
		if (!fetching && listener != null && footer.getVisibility() == View.VISIBLE) {
			fetching = true;
			listener.onMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the footer, so a value above 1 means at least one data row. For
		// example, 10 rows plus the footer make 11, and a first visible index of 4 with 7 visible
		// reaches 11.
		if (autoFetchMore && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			more();
		}
	}

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}
}
