/*
 * A ListView that adds a pull-down header for refresh, a footer shown on an upward drag at the end
 * of the list, and optional horizontal swiping of a single row. onTouchEvent moves one state field
 * between the numbered states and calls the RefreshListener when a refresh or load begins. Header
 * and footer are shown or hidden by changing their top padding between -viewHeight and 0. Animated
 * steps run as one-millisecond Timer tasks that post numbered messages to uHandler, which changes
 * the views on the thread that built the list. After onUpRefresh the client must call complete,
 * and after onDownRefresh it must call bottomComplete, to get back to INITIAL.
 */
package com.vellarex.yspulllist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class YsPullList extends ListView implements AbsListView.OnScrollListener{
	/**
	 * Values of state. ITEM_SCROLL (5) and FOOT_LOADING (6) also serve as uHandler message codes.
	 */
	public static final int INITIAL = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int RELEASE_To_REFRESH = 2;
	public static final int REFRESHING = 3;
	public static final int FOOT_HIDE = 0;
	public static final int FOOT_SHOW = 4;
	public static final int ITEM_SCROLL = 5;
	public static final int FOOT_LOADING = 6;
	private int state;
	/**
	 * Both are set only by setOnRefreshListener. While both are false, onTouchEvent skips all
	 * custom handling.
	 */
	private boolean upRefresh;
	private boolean downRefresh;
	private RefreshListener mListener;
	private LinearLayout headView,footView;
	private ImageView headImage,footImage;
	private TextView headText,footText;
	private boolean rotate;
	/**
	 * Divides finger travel when moving the header, so the header follows at half the drag
	 * distance.
	 */
	private float RATIO = 2;
	/**
	 * isRecored means startY holds the start of the current gesture. down is true when the last
	 * scroll stopped with the final position (the footer) in view.
	 */
	private boolean isRecored,down;
	private int startY,totalItemCount,firstItemIndex,visibleItemCount,scrollState;
	private Timer mTimer;
	/**
	 * viewHeight is the height of the header and footer bands, one twelfth of the screen height; a
	 * 1920 px screen gives 160. ww is the screen width.
	 */
	private int viewHeight,ww;
	/**
	 * Farthest a swiped row can scroll open. It stays 0 until setBWidth is called.
	 */
	private int bWidth;
	private int slidePosition;
	private Handler uHandler;
	private int startX;
	/**
	 * Scroll offset of the row when the touch began, so dragging an already open row continues
	 * from where it is.
	 */
	private int homeX;
	private View tempView;
	private Context c;
	private boolean scrollHorizontal;
	/**
	 * allowHos is cleared when the down touch hits no row, which blocks a swipe for that gesture.
	 */
	private boolean allowHos;

	@SuppressLint("HandlerLeak")
	public YsPullList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init needs this context to reach the window and inflater services.
		this.c=context;
		init();
	}

	/**
	 * type 2 enables bottom loading only, 3 enables both, any other value enables top refresh only.
	 */
	public void setOnRefreshListener(RefreshListener listener,int type) {
		this.mListener=listener;
		// Flags are only ever set, never cleared, so a second call adds modes rather than
		// replacing them.
		switch(type){
		case 2:
			downRefresh=true;
			break;
		case 3:
			downRefresh=true;
			upRefresh=true;
			break;
		default:
			upRefresh=true;
			break;
		}
		// Without fading edges or overscroll effects, the header padding is the only visual
		// response to pulling past the top.
		this.setFadingEdgeLength(0);	
		this.setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@SuppressLint("HandlerLeak")
	public YsPullList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c=context;
		init();
	}

	public YsPullList(Context context) {
		super(context);
		this.c=context;
		init();
	}

	private void init() {
		DisplayMetrics nMetrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        manager.getDefaultDisplay().getMetrics(nMetrics);
        // For example, a 1920 x 1080 screen gives viewHeight 160 and ww 1080.
        this.viewHeight=nMetrics.heightPixels/12;
        this.ww=nMetrics.widthPixels;
		mTimer=new Timer();
		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AbsListView.LayoutParams rl = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, -viewHeight);
		RelativeLayout.LayoutParams ip=new RelativeLayout.LayoutParams(viewHeight/2,viewHeight/2);
		ip.leftMargin=nMetrics.widthPixels/5;
		RelativeLayout.LayoutParams tp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight/2);
		tp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		headView = (LinearLayout) inflater.inflate(R.layout.ys_head, null);
		headImage=(ImageView) headView.findViewById(R.id.head_iv);
		headText=(TextView) headView.findViewById(R.id.head_tv);
		// Half the band for the row plus a quarter margin above and below adds up to viewHeight:
		// 80 + 40 + 40 = 160.
		LinearLayout.LayoutParams pp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, viewHeight/2);
		pp.bottomMargin=viewHeight/4;
		pp.topMargin=viewHeight/4;
		headView.findViewById(R.id.head_rl).setLayoutParams(pp);
		headView.setLayoutParams(rl);
		headImage.setLayoutParams(ip);
		headText.setLayoutParams(tp);
		headText.setGravity(Gravity.CENTER);
		headText.setSingleLine();
		headText.setText("正在刷新");
		headImage.setImageDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
		// A top padding of -viewHeight pushes the header fully out of view above the first item.
		headView.setPadding(0, -viewHeight, 0, 0);
		headView.invalidate();
		addHeaderView(headView);
		
		
		footView = (LinearLayout) inflater.inflate(R.layout.ys_foot, null);
		footImage=(ImageView) footView.findViewById(R.id.foot_iv);
		footText=(TextView) footView.findViewById(R.id.foot_tv);
		// The same layout params objects are reused, so the footer gets the same sizes as the
		// header.
		footView.findViewById(R.id.foot_rl).setLayoutParams(pp);
		footView.setLayoutParams(rl);
		footImage.setLayoutParams(ip);
		footText.setLayoutParams(tp);
		footText.setGravity(Gravity.CENTER);
		footText.setText("正在加载");
		// onTouchEvent and the FOOT_LOADING message cast this drawable to AnimationDrawable.
		footImage.setImageDrawable(getResources().getDrawable(R.drawable.loading));
		footView.setPadding(0, -viewHeight, 0, 0);
		footView.invalidate();
		addFooterView(footView);
		
		// Message 7 closes the swiped row by 2 px and message 8 opens it by 2 px. Message 1 lowers
		// header padding by 3 toward 0, and message 2 lowers it by 2 toward -viewHeight. Messages
		// 3 and 4 show the result and later start the hide. ITEM_SCROLL runs the hide timer, and
		// FOOT_LOADING hides the footer.
		uHandler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what){
				case 7:
					if(tempView!=null){
					if(tempView.getScrollX()>0){
						tempView.scrollTo(tempView.getScrollX()-2, 0);
					}else{
						tempView.scrollTo(0, 0);
						// A fully closed row ends the swipe state.
						state=INITIAL;
					}
					}
					break;
				case 8:
					if(tempView!=null){
					if(tempView.getScrollX()<bWidth){
						tempView.scrollTo(tempView.getScrollX()+2, 0);
					}else{
						tempView.scrollTo(bWidth, 0);
					}
					}
					break;
				case 1:
					if(headView.getPaddingTop()>0){
					headView.setPadding(0, headView.getPaddingTop()-3, 0, 0);
					}else{
					// Any padding at or below 0 is set to exactly 0, including a -1 left by a
					// final step from 2.
					headView.setPadding(0, 0, 0, 0);
					}
					break;
				case 2:
					if(headView.getPaddingTop()>-viewHeight){
						headView.setPadding(0, headView.getPaddingTop()-2, 0, 0);
					}
					// The step that hides the header ends the refresh: the timer sends no more
					// after it. updateHeadUI in INITIAL schedules nothing more because padding
					// is no longer above -viewHeight.
					if(headView.getPaddingTop()<=-viewHeight){
						state=INITIAL;
						updateHeadUI();
					}
					break;
				case 3:
					headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_chenggong));
					headText.setText("刷新成功");
					// ITEM_SCROLL is reused as the message that starts the hide timer, one second
					// after the result is shown.
					sendEmptyMessageDelayed(ITEM_SCROLL, 1000);
					break;
				case 4:
					headImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_shibai));
					headText.setText("刷新失败");
					sendEmptyMessageDelayed(ITEM_SCROLL, 1000);
					break;
				case ITEM_SCROLL:
					// Posts message 2 every millisecond until the task sees the header at
					// -viewHeight. Messages already queued change nothing, because case 2 only
					// moves padding while it is above -viewHeight.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							if(headView.getPaddingTop()>-viewHeight){
								uHandler.sendEmptyMessage(2);
							}else{
								this.cancel();
							}
						}
					}, 0,1);
					break;
				case FOOT_LOADING:
					// Runs whatever the current state is: it hides the footer, sets INITIAL and
					// stops the loading animation.
					footView.setPadding(0, -viewHeight, 0, 0);
					state=INITIAL;
					AnimationDrawable animationDrawable = (AnimationDrawable) footImage.getDrawable();
					animationDrawable.stop();
				break;
				}
			}
		};
		// The scroll callbacks keep the position fields that onTouchEvent uses for its pull and
		// footer checks.
		this.setOnScrollListener(this);
		state=INITIAL;
		upRefresh=false;
		downRefresh=false;
		rotate=false;
    }
    
	

	public int getState() {
		return state;
	}

	public void setBWidth(float w){
		// w is a fraction of the screen width: 0.25 on a 1080 px screen gives 270.
		this.bWidth=(int) (ww*w);
	}

	public void setRefreshTextColor(int color){
		headText.setTextColor(color);
	}
	public void setLoadTextColor(int color){
		footText.setTextColor(color);
	}
	public void setRefreshBackground(Drawable drawable){
		headView.setBackgroundDrawable(drawable);
	}
    
    public void complete(boolean success) {
		// Calls outside a running refresh do nothing.
		if(state==REFRESHING){
			if(success){
				uHandler.sendEmptyMessage(3);
			}else{
				uHandler.sendEmptyMessage(4);
			}
		}
    }
    
    public void bottomComplete() {
		// Message 6 is FOOT_LOADING.
		uHandler.sendEmptyMessage(6);
    }

	public boolean isScrollHorizontal() {
		return scrollHorizontal;
	}

	public  void setScrollHorizontal(boolean scrollHorizontal) {
		this.scrollHorizontal = scrollHorizontal;
	}
	
	public void smoothClose() {
		// Expects tempView from an earlier swipe. Message 7 closes the row 2 px per millisecond,
		// and once it reaches 0 it sets state to INITIAL.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				uHandler.sendEmptyMessage(7);
				if(tempView.getScrollX()<=0){
					cancel();
				}
			}
		}, 0,1);
	}

	/**
	 * Settles a row after release by picking a direction on each tick: past half of bWidth it
	 * opens, otherwise it closes. With bWidth 270, scrollX 150 sends 8 until 270, while scrollX
	 * 100 sends 7 until 0.
	 */
	private void smoothScroll() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				int msg=0;
				if(tempView.getScrollX()>bWidth/2){
					msg=8;
				}else{
					msg=7;
				}
				uHandler.sendEmptyMessage(msg);
				if(tempView.getScrollX()<=0||tempView.getScrollX()>=bWidth){
					cancel();
				}
			}
		}, 0,1);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// down becomes true only when scrolling stops with the last position visible. While
		// scrolling it can be cleared but never set.
		switch(scrollState){
		case OnScrollListener.SCROLL_STATE_IDLE:
			if(view.getLastVisiblePosition() == (view.getCount() - 1)) {
				down=true;
			}else{
				down=false;
			}
			break;
		default:
			if(view.getLastVisiblePosition() == (view.getCount() - 1)) {
			}else{
				down=false;
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	
				// firstItemIndex == 0 allows a pull, and the counts tell whether the end of the
				// list has been reached.
				this.firstItemIndex = firstVisibleItem;
				this.visibleItemCount = visibleItemCount;
				this.totalItemCount = totalItemCount;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every early return gives true and consumes the event without passing it to ListView.
		boolean handled = true;
		if(upRefresh || downRefresh){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// startY is taken once per gesture. A later down with isRecored still set replaces
				// it only when down is true.
				if(!isRecored){
					isRecored = true;
					startY = (int) event.getY();
				}else{
					if(down){
						startY = (int) event.getY();
					}
				}
				// While a row is open, touching any other position closes it and consumes the
				// touch.
				if(state == ITEM_SCROLL) {
					if(slidePosition != pointToPosition((int)event.getX(), (int)event.getY())){
						smoothClose();
						return handled;
					}
				}
				slidePosition = pointToPosition((int)event.getX(), (int)event.getY());
				if((state == INITIAL || state == ITEM_SCROLL) && scrollHorizontal){
					startX = (int) event.getX();
					if(slidePosition == INVALID_POSITION){
						allowHos=false;
						break;
					}
					allowHos=true;
					// getChildAt takes an index among visible children: position 7 with position 5
					// first on screen gives child 2.
					tempView = getChildAt(slidePosition - getFirstVisiblePosition());
					homeX=tempView.getScrollX();
				}
				break;
				
			case MotionEvent.ACTION_UP:
				isRecored = false;
				Log.e("My", "state===="+state);
				// A running refresh ignores the release and waits for complete.
				if(state == REFRESHING)	break;
				// Released before the threshold, so the header goes back to INITIAL and
				// updateHeadUI slides it away.
				if(state == PULL_To_REFRESH) {
					state = INITIAL;
					updateHeadUI();
					return handled;
				}
				if(state== RELEASE_To_REFRESH) {
					// Released past the threshold: the listener is told first, then updateHeadUI
					// brings the padding back to 0 and starts the loading animation.
					state = REFRESHING;
					mListener.onUpRefresh();
					updateHeadUI();
					return handled;
				}
				if(state==ITEM_SCROLL){
					smoothScroll();
					return handled;
				}
				// A visible footer turns into a load on release, and it stays until
				// bottomComplete.
				if(state==FOOT_SHOW){
					state=FOOT_LOADING;
					mListener.onDownRefresh();
					return handled;
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				int tempX = (int) event.getX();
				// A move that reaches the top with no recorded start takes its start here, so the
				// pull counts from this point.
				if(!isRecored && firstItemIndex == 0) {
					isRecored = true;
					startY = tempY;
				}
				// Shows the footer on an upward drag when the last scroll stopped at the end and
				// the last row is in view, with more rows than fit on screen. For example, total
				// 34, visible 12 and first 22 pass, because 34 <= 35 and 32 > 12.
				if(down && downRefresh && state == INITIAL&&(totalItemCount)<=(visibleItemCount+firstItemIndex+1)&&(totalItemCount-2)>visibleItemCount&& tempY<startY){
					footView.setPadding(0, 0, 0, 0);
					AnimationDrawable animationDrawable = (AnimationDrawable) footImage.getDrawable();
					animationDrawable.start();
					state=FOOT_SHOW;
				}
				// Dragging back up in RELEASE_To_REFRESH drops to PULL_To_REFRESH once padding is
				// below 0, and marks the arrow to turn back.
				if(state != REFRESHING && isRecored && state != ITEM_SCROLL && upRefresh && state != FOOT_SHOW) {
					if(state == RELEASE_To_REFRESH) {
						setSelection(0);
						if(headView.getPaddingTop() < 0) {
							state = PULL_To_REFRESH;
							rotate=true;
							updateHeadUI();
						}
					}else if(state == PULL_To_REFRESH && tempY - startY <= 0) {
						state = INITIAL;
						updateHeadUI();
					}
				}
				// setSelection(0) keeps the list at the top during a pull. Padding at 0 (header
				// fully shown) arms the refresh, and moving back to startY or above cancels it.
				if(state == PULL_To_REFRESH){
					setSelection(0);
					if(headView.getPaddingTop() >= 0) {
						state = RELEASE_To_REFRESH;
						updateHeadUI();
					}else if(tempY - startY <= 0) {
						state = INITIAL;
						updateHeadUI();
					}
				}
				// A downward move with the first item in view starts a pull.
				if(state == INITIAL && upRefresh && (tempY-startY)>0 && firstItemIndex == 0){
					state = PULL_To_REFRESH;
				}
				// More than 10 px of horizontal travel starts a row swipe.
				if(state == INITIAL && scrollHorizontal && Math.abs(tempX-startX)>10 && allowHos && scrollHorizontal){
					state=ITEM_SCROLL;
				}
				if(state==ITEM_SCROLL &&  scrollHorizontal){
					// The offset is the reverse of finger travel, added to homeX and clamped to
					// 0..bWidth. With homeX 0 and bWidth 270, a 100 px left drag gives 100 and a
					// 400 px drag gives 270.
					int sx=-(tempX-startX);
					if(homeX+sx<=0){
						sx = 0;
					}else if(homeX+sx>=bWidth){
						sx = bWidth;
					}else{
						sx=homeX+sx;
					}
					tempView.scrollTo(sx, 0);
					state=ITEM_SCROLL;
					if(tempView.getScrollX()==0)
					state=INITIAL;
					// Swipe moves return before reaching ListView, so the list does not scroll
					// vertically while a row moves.
					return handled;
				}
				// Padding follows half the travel, starting from -viewHeight. With viewHeight 160,
				// a 320 px pull gives 0, and the next move switches to RELEASE_To_REFRESH.
				if(state==PULL_To_REFRESH) headView.setPadding(0, (int)((tempY-startY)/RATIO)-viewHeight, 0, 0);
				if(state==RELEASE_To_REFRESH) headView.setPadding(0, (int)(-1*(viewHeight)+(tempY-startY)/RATIO), 0, 0);
				break;
			}
		}
		// Down events, other moves and ordinary releases also reach ListView's own scrolling.
		handled=super.onTouchEvent(event);
		return handled;
	}

	
	/**
	 * Applies the header look for the current state. In INITIAL it also starts the hide timer if
	 * the header is still showing.
	 */
	private void updateHeadUI() {
		switch(state){
		case INITIAL:
			if(headView.getPaddingTop()>-viewHeight){
				uHandler.sendEmptyMessage(ITEM_SCROLL);
			}
			headImage.setImageDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
			headText.setText("下拉刷新");
			break;
		case RELEASE_To_REFRESH:
			// Turns the arrow 180 degrees over 250 ms and keeps it there because fillAfter is set.
			RotateAnimation animation1 = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			animation1.setInterpolator(new LinearInterpolator());
			animation1.setDuration(250);
			animation1.setFillAfter(true);
			headImage.clearAnimation();
			headImage.startAnimation(animation1);
			headText.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			// rotate is set only when falling back from RELEASE_To_REFRESH, so the arrow turns
			// back only after it was flipped.
			if(rotate){
				RotateAnimation animation2 = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				animation2.setInterpolator(new LinearInterpolator());
				animation2.setDuration(250);
				animation2.setFillAfter(true);
				rotate=false;
				headImage.clearAnimation();
				headImage.startAnimation(animation2);
			}
			headText.setText("下拉刷新");
			headImage.setImageDrawable(getResources().getDrawable(R.drawable.default_ptr_flip));
			break;
		case REFRESHING:
			// Message 1 every millisecond brings an overpulled header back to padding 0, then the
			// task cancels itself.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(headView.getPaddingTop()>0){
					uHandler.sendEmptyMessage(1);
					}else{
					this.cancel();
					}
				}
			}, 0, 1);
			headImage.clearAnimation();
			// The cast below requires the loading drawable to be an AnimationDrawable.
			headImage.setImageDrawable(getResources().getDrawable(R.drawable.loading));
			AnimationDrawable animationDrawable = (AnimationDrawable) headImage.getDrawable();
			animationDrawable.start();
			headText.setText("正在刷新");
			break;
		}
	}
	
}
