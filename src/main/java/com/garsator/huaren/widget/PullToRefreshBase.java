/*
 * Watches touches to detect a pull past the edge of its single child view; subclasses create that
 * view and report on it through the abstract hooks. On touch-down it records the start point and
 * asks the subclass whether the view is at its top or bottom. Moves then report progress through
 * onPull, and release either starts a refresh or resets. While refreshing, touches are not tracked
 * until onRefreshComplete, and every event still reaches the child, so normal scrolling goes on.
 */
package com.garsator.huaren.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garsator.huaren.R;

/**
 * 下拉刷新/上拉加载的基类：在顶端下拉或在底端上拉超过阈值并松开时回调onRefresh，
 * 直到onRefreshComplete前保持刷新状态。模式由属性mode给出（pullDownFromTop/pullUpFromBottom/both）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/**
	 * These are bit flags; a mode attribute value of 3 sets both and allows pulling from either
	 * end.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;

	private static final float FRICTION = 2.0f;

	protected T refreshableView;
	private int mode;
	private int threshold;
	private boolean refreshing = false;
	private boolean readyForPullDown;
	private boolean readyForPullUp;
	private float downY;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
		a.recycle();
		// This is 60dp in pixels. At density 2.0 it is 120px, which after FRICTION means 240px of
		// finger travel.
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		// This call runs inside the superclass constructor, before any subclass field initializer
		// or constructor body.
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** 拖动中（pastThreshold：松开即刷新）、刷新中、复位时更新头部 */
	protected abstract void onPull(boolean fromTop, boolean pastThreshold);

	protected abstract void onRefreshing(boolean fromTop);

	protected abstract void onReset();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		onReset();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!refreshing) {
			// The finger travel is halved. A negative value means the finger moved up from where
			// it went down.
			float pulled = (ev.getY() - downY) / FRICTION;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Readiness is fixed at touch-down, so a drag that starts mid-list does not become
				// a pull even if it reaches the edge.
				readyForPullDown = (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown();
				readyForPullUp = (mode & MODE_PULL_UP_TO_REFRESH) != 0 && isReadyForPullUp();
				break;
			case MotionEvent.ACTION_MOVE:
				if (readyForPullDown && pulled > 0) {
					onPull(true, pulled >= threshold);
				} else if (readyForPullUp && pulled < 0) {
					onPull(false, -pulled >= threshold);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (readyForPullDown && pulled >= threshold) {
					startRefreshing(true);
				} else if (readyForPullUp && -pulled >= threshold) {
					startRefreshing(false);
				} else {
					onReset();
				}
				// Cleared so the next gesture must start from a ready position again.
				readyForPullDown = readyForPullUp = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				readyForPullDown = readyForPullUp = false;
				onReset();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startRefreshing(boolean fromTop) {
		refreshing = true;
		onRefreshing(fromTop);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public static interface OnRefreshListener {
		public void onRefresh();
	}
}
