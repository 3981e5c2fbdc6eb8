/*
 * A ListView with a pull-down header for refreshing and an optional footer for loading more. Both
 * are driven by onTouchEvent, which tracks finger movement between events. Pulling down grows the
 * header, and releasing past triggerHeight calls startRefresh. Pushing up at the last row
 * accumulates pullUp, and releasing past the same height, or clicking the footer, calls
 * startLoadMore. The listener is told to start, and the caller must call stopRefresh or
 * stopLoadMore when the work ends so new triggers are accepted again.
 */
package com.my.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.my.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView；头部占列表第0行
 */
public class MyPullListView extends ListView
{
	public interface MyListViewListener
	{
		public void onRefresh();

		public void onLoadMore();
	}

	private MyListViewListener listener;
	private View headerContent, headerProgress, headerArrow, footerView, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	/**
	 * refreshing and loading block repeat triggers until stopRefresh or stopLoadMore clears them.
	 * loadEnable also records whether the footer is currently attached.
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	/**
	 * lastY of -1 marks that no earlier position is known in this gesture. pullUp sums upward
	 * finger movement in pixels.
	 */
	private float lastY = -1, pullUp;
	private int triggerHeight;

	public MyPullListView(Context context)
	{
		super(context);
		init(context);
	}

	public MyPullListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MyPullListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		// The trigger distance is 60 dp; at density 2.0 it is 120 px, for the header height and
		// pullUp alike.
		triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.pull_header, null);
		headerContent = header.findViewById(R.id.header_content);
		headerProgress = header.findViewById(R.id.header_progressbar);
		headerArrow = header.findViewById(R.id.header_arrow);
		headerHint = (TextView) header.findViewById(R.id.header_hint_text);
		headerTime = (TextView) header.findViewById(R.id.header_hint_time);
		// Added during construction, so the header precedes any adapter and is always row 0.
		addHeaderView(header);
		// Starts collapsed; the header becomes visible only through setHeaderHeight.
		setHeaderHeight(0);
		footerView = inflater.inflate(R.layout.pull_footer, null);
		footerProgress = footerView.findViewById(R.id.footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.footer_hint_text);
		footerView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
	}

	public void setMyListViewListener(MyListViewListener listener)
	{
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable)
	{
		refreshEnable = enable;
		if (!enable)
		{
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable)
	{
		// Acts only on a change of state, so repeated calls never add the footer twice or remove
		// it when it is absent.
		if (enable && !loadEnable)
		{
			addFooterView(footerView);
		} else if (!enable && loadEnable)
		{
			removeFooterView(footerView);
		}
		loadEnable = enable;
	}

	public void setRefreshTime(String time)
	{
		headerTime.setText(getContext().getString(R.string.header_hint_refresh_time) + time);
	}

	public void stopRefresh()
	{
		refreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerArrow.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.header_hint_refresh_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore()
	{
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.footer_hint_load_normal);
	}

	private int getHeaderHeight()
	{
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height)
	{
		// Clamps to zero, so dragging back up past the top collapses the header without giving a
		// negative height.
		headerContent.getLayoutParams().height = Math.max(height, 0);
		headerContent.requestLayout();
	}

	private void startRefresh()
	{
		refreshing = true;
		setHeaderHeight(triggerHeight);
		headerArrow.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.header_hint_refresh_loading);
		if (listener != null)
		{
			listener.onRefresh();
		}
	}

	private void startLoadMore()
	{
		if (!loadEnable || loading)
		{
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		// A second call while loading returns early, so a footer click during a pull triggers only
		// one load.
		footerHint.setText(R.string.header_hint_refresh_loading);
		if (listener != null)
		{
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// When no earlier position is known, the first move counts as zero distance instead of
			// a jump from -1.
			float dy = lastY == -1 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Header row 0 visible means the list is at its top. The pull continues while the
			// header is open, even for upward moves, so the header can shrink back.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || dy > 0))
			{
				// Damps the drag: a 90 px finger move grows the header by 50 px.
				setHeaderHeight((int) (getHeaderHeight() + dy / 1.8f));
				headerHint.setText(getHeaderHeight() > triggerHeight
						? R.string.header_hint_refresh_ready : R.string.header_hint_refresh_normal);
				// Consumes the move so the list does not scroll while the header is being pulled.
				return true;
			}
			if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1)
			{
				// Upward moves give negative dy, so subtracting adds to pullUp; moving back down
				// reduces it.
				pullUp -= dy;
				footerHint.setText(pullUp > triggerHeight ? R.string.footer_hint_load_ready
						: R.string.footer_hint_load_normal);
			}
			break;
		// Any action other than down or move, including up and cancel, ends the gesture and
		// decides whether to trigger.
		default:
			lastY = -1;
			if (refreshEnable && !refreshing && getHeaderHeight() > triggerHeight)
			{
				startRefresh();
			} else if (!refreshing)
			{
				// A release short of the trigger, or with refresh disabled, collapses the header.
				// A header showing an active refresh stays open.
				setHeaderHeight(0);
			}
			if (pullUp > triggerHeight)
			{
				startLoadMore();
			}
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
