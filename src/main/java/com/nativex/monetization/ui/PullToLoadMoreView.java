/*
 * Provides a scrollable container whose content moves between scrollTop and scrollBottom through
 * touch drags, flings and timed smooth scrolls. When a load-more footer is attached, the user can
 * also drag past the bottom to ask for more content. onInterceptTouchEvent and onTouchEvent move
 * the scroll position and ask checkPullToRefresh how far past scrollBottom it is, then pass that
 * state to the footer, which updates its label and arrow. On release the state decides between a
 * fling, a return to scrollBottom, and a call to the load-more listener. computeScroll advances
 * the Scroller each frame, and showProgress swaps every child for one spinner, during which
 * touches are ignored.
 */
package com.nativex.monetization.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nativex.monetization.custom.views.CustomProgressBar;
import com.nativex.monetization.manager.DensityManager;
import com.nativex.monetization.theme.ThemeElementTypes;
import com.nativex.monetization.theme.ThemeManager;

import java.lang.reflect.Field;

public abstract class PullToLoadMoreView extends ViewGroup{

    /**
     * Drives both flings and timed smooth scrolls; computeScroll reads its position each frame.
     */
    private Scroller scroller;

    // the velocity tracker
    private VelocityTracker velocityTracker;

    /**
     * Y of the last handled touch. onInterceptTouchEvent only sets it on down, while onTouchEvent
     * advances it on every move.
     */
    private float lastTouchY;

    // the detected touch slop
    private int touchSlop;

    // the minimum velocity to fling
    private int flingMinimumVelocity;

    // the maximum velocity to fling
    private int flingMaximumVelocity;

    /**
     * True once a drag passes the touch slop or a touch lands during a running scroll; it makes
     * onInterceptTouchEvent claim further moves from the children.
     */
    protected boolean scrolling = false;

    /**
     * Set only when a touch release starts a fling, so computeScroll stops at the bounds and
     * springs back; a down touch or a smooth scroll clears it.
     */
    private boolean flinging = false;

    /**
     * Resting scroll limits in pixels: drags clamp at scrollTop, and also at scrollBottom unless a
     * visible footer allows pulling further.
     */
    protected int scrollTop = 0;

    /**
     * Distance pulled past this value is compared with pullToRefreshTreshold to pick the footer
     * state.
     */
    protected int scrollBottom = 0;

    /**
     * Set to true whenever children are added, removed or have their visibility swapped.
     */
    protected boolean remeasureChildren = true;

    /**
     * Set to true whenever the footer's label, spinner or arrow state changes.
     */
    protected boolean remeasureLoadMore = true;

    /**
     * Footer built by addLoadMore; null before that and after release, detached and GONE after
     * removeLoadMore.
     */
    protected LoadMoreView loadMore;

    /**
     * Gets onClick, with the footer as the view, when a pull is released past the threshold.
     */
    protected View.OnClickListener loadMoreListener;

    /**
     * Full-view spinner for showProgress, created on first use and reused afterwards.
     */
    protected CustomProgressBar progress;

    /**
     * While true, touches are consumed without scrolling and interception is off.
     */
    protected boolean progressShown = false;

    protected int progressMaxSize;

    protected boolean checkScrollPosition = false;

    /**
     * Pixels past scrollBottom at which the footer turns to its release state: 201 px past is
     * release, while 200 px is still only pulled. The footer also reads it as dip for the arrow
     * size.
     */
    protected int pullToRefreshTreshold = 200;

    public static final int ID_LOAD_MORE_ARROW = 231;

    public static final int ID_LOAD_MORE_TEXT = 324;

    public static final int ID_LOAD_MORE = 2142;

    public static final int ID_LOAD_MORE_VISIBLE_PART = 433;

    public static final int ID_LOAD_MORE_PROGRESS = 1122;

    /**
     * Size in dip; init converts it to pixels for progressMaxSize.
     */
    public static final int PROGRESS_MAX_SIZE = 150;


    // Messages
    private String releaseMessage = "Release to load more offers";

    private String pullMessage = "Pull up to load more offers";

    private String loadingMessage = "Loading ...";


    public PullToLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    public PullToLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init();
    }

    public PullToLoadMoreView(Context context) {
        super(context);

        this.init();
    }

    /**
     * Reads the platform's scaled touch slop and fling velocity limits, creates the Scroller and
     * converts PROGRESS_MAX_SIZE to pixels.
     */
    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
        this.flingMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        this.flingMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        this.scroller = new Scroller(getContext());
        this.setVerticalScrollBarEnabled(true);
        this.progressMaxSize = DensityManager.getDIP(this.getContext(), PROGRESS_MAX_SIZE);

        // Try to get the resource and initialize scrollbars
        // do not crash if the internal class or field is not found
        try {
            // The ScrollView attribute array is read from the platform's internal styleable class,
            // so initializeScrollbars gets the theme's ScrollView scrollbar attributes.
            Class<?> stylableClass = Class.forName("com.android.internal.R$styleable");
            Field scrollViewField = stylableClass.getField("ScrollView");
            scrollViewField.setAccessible(true);
            int[] scrollViewValue = (int[]) (scrollViewField.get(null));
            TypedArray scrollViewAttributes = this.getContext().getTheme().obtainStyledAttributes(scrollViewValue);
            initializeScrollbars(scrollViewAttributes);
            // The TypedArray must be recycled once the scrollbars have read it.
            scrollViewAttributes.recycle();
        } catch (Exception e) {
            // Do nothing
        }
    }

    @Override
    protected int computeVerticalScrollRange() {
        return this.scrollBottom - this.scrollTop + this.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is in progress, each move is claimed at once without further checks.
        int action = ev.getAction();
        if(action == MotionEvent.ACTION_MOVE && this.scrolling)
            return true;

        // While the spinner is shown, any drag state is dropped and the children keep the events.
        if(this.progressShown) {
            this.scrolling = false;
            return false;
        }

        final float y = ev.getY();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                this.lastTouchY = y;
                // A touch that lands while the Scroller is still moving is taken over at once, so
                // onTouchEvent can stop that motion.
                this.scrolling = !this.scroller.isFinished();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.scrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down position, because lastTouchY is not updated here; with a
                // slop of 16, a 20 px move starts scrolling.
                final int yDiff = (int) Math.abs(y - lastTouchY);
                if(yDiff > this.touchSlop) {
                    this.scrolling = true;
                }
                break;
        }


        return this.scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // With the spinner up, any animation is stopped and the touch is consumed so the content
        // cannot move under it.
        if(this.progressShown) {
            if(!this.scroller.isFinished()) {
                this.scroller.abortAnimation();
            }
            this.scrolling = false;
            return true;
        }

        // Edge touches on down are not handled here
        if( ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0 ) {
            return false;
        }

        // One tracker lives from the first handled event of a gesture until UP or CANCEL recycles
        // it.
        if( this.velocityTracker == null)
            this.velocityTracker = VelocityTracker.obtain();

        this.velocityTracker.addMovement(ev);

        final int action = ev.getAction();
        final float y = ev.getY();

        switch(action){
            case MotionEvent.ACTION_DOWN:
                // Touching during a fling or smooth scroll stops it where it is.
                if (!this.scroller.isFinished()) {
                    this.scroller.abortAnimation();
                }
                this.flinging = false;
                awakenScrollBars();
                this.lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up, which raises scrollY. lastTouchY advances
                // every move, so each delta covers only the latest step.
                final int deltaY = (int) (this.lastTouchY - y);
                this.lastTouchY = y;
                // Moving toward the top stops exactly at scrollTop instead of going past it.
                if(deltaY < 0 && this.getScrollY() + deltaY <= this.scrollTop) {
                    this.scrollTo(0, this.scrollTop);
                }
                else if((this.loadMore != null && this.loadMore.getVisibility() != View.GONE) || this.getScrollY() + deltaY < this.scrollBottom){
                    this.scrollBy(0, deltaY);
                    movePullToRefresh(this.checkPullToRefresh());
                } else {
                    // Without a footer, a move that would reach or pass scrollBottom pins the view
                    // there.
                    this.scrollTo(0, this.scrollBottom);
                }
                break;
            case MotionEvent.ACTION_UP :

                // The pull state is read before anything moves, so the release position decides
                // whether to load.
                PullToRefreshState toRefresh = this.checkPullToRefresh();
                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity in pixels per second, capped at the platform maximum.
                velocityTracker.computeCurrentVelocity(1000, this.flingMaximumVelocity);

                int initialVelocity = (int) velocityTracker.getYVelocity();
                // A fast release flings only when nothing is pulled and the position lies strictly
                // between the bounds. A fast release exactly at a bound leaves the position as it
                // is.
                if ((Math.abs(initialVelocity) > this.flingMinimumVelocity) && (toRefresh == PullToRefreshState.NOT_PULLED)
                        && getChildCount() > 0) {
                    if(this.getScrollY() > this.scrollTop && this.getScrollY() < this.scrollBottom) {
                        this.flinging = true;
                        // Negated because a downward finger velocity must lower scrollY.
                        fling(-initialVelocity);
                    }
                } else {
                   // Slow releases and every release while pulled end up here; NOT_PULLED only
                   // resets the footer.
                   scrollAfterPullToRefresh(toRefresh);
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled pull settles back without loading more.
                if(this.checkPullToRefresh() != PullToRefreshState.NOT_PULLED) {
                    scrollAfterPullToRefresh(PullToRefreshState.BOTTOM_PULLED);
                }
                // Not null here, because it was obtained earlier in this same call.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * A release past the threshold marks the footer as loading and calls the listener, then falls
     * through to BOTTOM_PULLED, so the view also animates back to scrollBottom over 500 ms.
     * pullNotEnought then leaves the loading label in place while the refreshing flag is still
     * set. A shorter pull only returns to scrollBottom and shows the pull label.
     */
    private void scrollAfterPullToRefresh(PullToRefreshState pullToRefreshState) {
        switch(pullToRefreshState) {
            case BOTTOM_RELEASE_TO_REFRESH:
                if(this.loadMore != null) {
                    loadMore.refreshing();
                }
                this.onPullToRefreshBottom();
            case BOTTOM_PULLED :
                this.scrollSmoothTo(this.scrollBottom, 500, false);
                if(this.loadMore != null) {
                    loadMore.pullNotEnought();
                }
                break;
            default:
                if(this.loadMore != null) {
                    loadMore.reset();
                }
        }

    }

    /**
     * Hands the footer to the listener as the clicked view and does nothing when no listener is
     * set.
     */
    public void onPullToRefreshBottom(){
        if(this.loadMoreListener != null){
            this.loadMoreListener.onClick(this.loadMore);
        }
    }


    public void fling(int velocityY) {
        fling(velocityY, true);
    }

    /**
     * Flings with no scroll limits and does nothing without children; computeScroll, not the
     * Scroller, stops the fling at the bounds.
     */
    public void fling(int velocityY, boolean awakenScrollbars) {
        if (this.getChildCount() > 0) {
            this.scroller.abortAnimation();
            this.scroller.fling(this.getScrollX(), this.getScrollY(), 0, velocityY, 0, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE);
            if (awakenScrollbars) {
                awakenScrollBars(scroller.getDuration());
            }
            postInvalidate();
        }
    }

    /**
     * Clears flinging so computeScroll applies no fling bounds to this animation. It then moves by
     * the difference from the current position: going from 1250 to 1000 is a -250 px scroll.
     */
    public void scrollSmoothTo(int scrollTo, int duration, boolean awakenScrollBars) {
        this.flinging = false;
        this.scroller.abortAnimation();
        this.scroller.startScroll(0, this.getScrollY(), 0, scrollTo - this.getScrollY(), duration);
        if (awakenScrollBars) {
            awakenScrollBars();
        }
        postInvalidate();
    }



    @Override
    public void computeScroll() {
        if (this.scroller.computeScrollOffset()) {
            int oldY = this.getScrollY();
            int currY = this.scroller.getCurrY();

            if (this.getChildCount() > 0) {
                // A fling that leaves the bounds is stopped, but this frame still moves to the
                // out-of-range position read before the abort. The next frame finds the Scroller
                // finished and springs back.
                if(this.flinging && (currY < this.scrollTop || currY > this.scrollBottom)) {
                    this.scroller.abortAnimation();
                }

                this.scrollTo(0, currY);
            }

            if (oldY != this.getScrollY()) {
                this.onScrollChanged(this.getScrollX(), this.getScrollY(), 0, oldY);
            }

            this.postInvalidate();
        } else {
            // After a fling ends outside the bounds, a 250 ms smooth scroll returns to the nearer
            // bound; flinging is cleared in every case.
            if(this.flinging) {
                if(this.getScrollY() < this.scrollTop ) {
                    this.scrollSmoothTo(this.scrollTop, 250, false);
                } else if (this.getScrollY() > this.scrollBottom){
                    this.scrollSmoothTo(this.scrollBottom, 250, false);
                }
            }
            this.flinging = false;
        }
    }

    /**
     * With scrollBottom 1000 and threshold 200: a position of 1000 is NOT_PULLED, 1150 is
     * BOTTOM_PULLED and 1201 is BOTTOM_RELEASE_TO_REFRESH. A missing or GONE footer always gives
     * NOT_PULLED.
     */
    private PullToRefreshState checkPullToRefresh() {
        if(this.loadMore == null || this.loadMore.getVisibility() == View.GONE)
            return PullToRefreshState.NOT_PULLED;

        if(this.scrollBottom < this.getScrollY()){
            if(this.getScrollY() - this.scrollBottom > this.pullToRefreshTreshold)
                return PullToRefreshState.BOTTOM_RELEASE_TO_REFRESH;
            return PullToRefreshState.BOTTOM_PULLED;
        }
        return PullToRefreshState.NOT_PULLED;
    }

    /**
     * Every state except release, NOT_PULLED included, shows the pull label and arrow, so dragging
     * back under the threshold undoes the release look.
     */
    private void movePullToRefresh(PullToRefreshState pullToRefreshState) {
        if(this.loadMore == null)
            return;

        switch(pullToRefreshState) {

            case BOTTOM_RELEASE_TO_REFRESH:
                loadMore.pulledBelowTreshold();
                break;

            default:
                loadMore.pullNotEnought();
        }
    }

    /**
     * The listener is always replaced. The view is added only when it is missing or was detached
     * by removeLoadMore, so it must be added again; one that showProgress hid is still attached.
     */
    public void addLoadMore(View.OnClickListener listener) {
        this.loadMoreListener = listener;


        if(this.loadMore == null) {
            this.remeasureChildren = true;
            this.loadMore = new LoadMoreView(this.getContext());
            this.addView(this.loadMore);
            this.loadMore.reset();
        } else if(this.loadMore.getParent() == null){
            this.remeasureChildren = true;
            this.loadMore.reset();
            this.loadMore.setVisibility(View.VISIBLE);
            this.addView(this.loadMore);
        }
    }

    /**
     * Keeps the instance for reuse by addLoadMore; being detached is what marks it as removed.
     */
    public void removeLoadMore() {
        if(this.loadMore != null) {
            this.remeasureChildren = true;
            this.removeView(this.loadMore);
            this.loadMoreListener = null;
            // GONE also makes checkPullToRefresh report NOT_PULLED and makes drags clamp at
            // scrollBottom.
            this.loadMore.setVisibility(View.GONE);
        }
    }


    /**
     * Frees the arrow's background and drops the footer, so a later addLoadMore builds a new one;
     * the listener stays set.
     */
    public void release() {
        if(this.loadMore != null) {
            this.loadMore.release();
            this.removeView(this.loadMore);
            this.loadMore = null;
        }
    }

    /**
     * Clears the refreshing flag, hides the small spinner and restores the pull label and arrow.
     * Until this runs after a load, pulls leave the loading label in place.
     */
    public void resetLoadMore() {
        if(this.loadMore != null) {
            this.loadMore.reset();
        }
    }

    /**
     * Only the stored texts change; the footer shows them at its next state change.
     */
    public void setMessages(String pullMessage, String releaseMessage, String loadingMessage) {
        this.pullMessage = pullMessage;
        this.releaseMessage = releaseMessage;
        this.loadingMessage = loadingMessage;
    }


    public void showProgress(boolean showProgress) {
        // Does nothing when the requested state already holds.
        if(this.progressShown != showProgress){
            if(showProgress) {
                // Every current child, the footer among them when attached, is hidden, and the
                // scroll returns to 0.
                for(int i = 0; i < this.getChildCount(); i++) {
                    this.getChildAt(i).setVisibility(GONE);
                }
                if(this.progress == null){
                    this.progress = new CustomProgressBar(this.getContext());
                }
                if(!this.scroller.isFinished()){
                    this.scroller.abortAnimation();
                }
                this.scrollTo(0, 0);
                this.progress.setVisibility(VISIBLE);
                // Added after the others are hidden, so the spinner is the only visible child.
                this.addView(this.progress);
            } else {
                if(this.progress != null) {
                    this.progress.setVisibility(GONE);
                    this.removeView(this.progress);
                }
                // Every remaining child is made visible, whatever its visibility was before the
                // spinner appeared.
                for(int i = 0; i < this.getChildCount(); i++) {
                    this.getChildAt(i).setVisibility(VISIBLE);
                }
            }

            this.remeasureChildren = true;
            this.requestLayout();
            this.invalidate();
            // Set last, after the children have been swapped.
            this.progressShown = showProgress;
        }
    }

    /**
     * Nothing in this view produces the TOP states.
     */
    protected enum PullToRefreshState {
        TOP_RELEASE_TO_REFRESH,
        TOP_PULLED,
        BOTTOM_RELEASE_TO_REFRESH,
        BOTTOM_PULLED,
        NOT_PULLED,
    }


    /**
     * Footer made of a vertical stack: the visible part with the label and small spinner on top,
     * and a container holding the arrow below it.
     */
    protected class LoadMoreView extends LinearLayout {

        VisiblePart visiblePart;

        ArrowView arrow;

        LinearLayout arrowContainer;

        /**
         * Set by refreshing() and cleared only by reset(); while set, pull updates leave the
         * footer alone.
         */
        boolean refreshing = false;

        public LoadMoreView(Context context) {
            super(context);
            init();
        }

        public LoadMoreView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            this.setOrientation(LinearLayout.VERTICAL);

            this.visiblePart = new VisiblePart(getContext());
            this.arrow = new ArrowView(getContext());
            this.arrow.setId(ID_LOAD_MORE_ARROW);
            this.visiblePart.setId(ID_LOAD_MORE_VISIBLE_PART);

            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 48 dip on every screen class except NORMAL, which gets 38; DensityManager converts
            // it to pixels below.
            int visiblePartHeight = 48;
            if(DeviceScreenSize.getDeviceScreenSize() == DeviceScreenSize.SCREEN_SIZE.SMALL) {
                visiblePartHeight = 48;
            } else
            if(DeviceScreenSize.getDeviceScreenSize() == DeviceScreenSize.SCREEN_SIZE.NORMAL) {
                visiblePartHeight = 38;
            } else {
                visiblePartHeight = 48;
            }

            ThemeManager.setViewBackground(this, ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_VISIBLE_BACKGROUND);
            visiblePartHeight = DensityManager.getDIP(this.getContext(), visiblePartHeight);

            LayoutParams paramsVisiblePart = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.visiblePart.setLayoutParams(paramsVisiblePart);
            this.visiblePart.setMinimumHeight(visiblePartHeight);

            // Arrow side is the outer threshold capped at 75 and read as dip, so the default 200
            // gives 75 dip. It is read once, when the footer is built.
            int arrowSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.min(75, pullToRefreshTreshold), this.getContext().getResources().getDisplayMetrics());
            LayoutParams paramsArrow = new LayoutParams(arrowSize, arrowSize);
            this.arrow.setLayoutParams(paramsArrow);

            this.arrowContainer = new LinearLayout(this.getContext());
            this.arrowContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.arrowContainer.setGravity(Gravity.CENTER_HORIZONTAL);

            ThemeManager.setViewBackground(this.arrowContainer, ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_BELOW_BACKGROUND);

            this.arrowContainer.addView(this.arrow);

            this.addView(visiblePart);
            this.addView(arrowContainer);


            remeasureLoadMore = true;
        }

        protected class VisiblePart extends LinearLayout {
            TextView loadMoreLabel;
            CustomProgressBar progress;

            public VisiblePart(Context context) {
                super(context);
                this.init();
            }

            public VisiblePart(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.init();
            }

            /**
             * Builds a 20 dip spinner, hidden until refreshing() and set 8 dip before the label,
             * followed by a one-line label that starts with the pull text.
             */
            private void init() {
                this.setOrientation(LinearLayout.HORIZONTAL);
                this.setGravity(Gravity.CENTER);
                this.setWillNotDraw(false);
                this.loadMoreLabel = new TextView(this.getContext());
                this.loadMoreLabel.setId(ID_LOAD_MORE_TEXT);
                this.loadMoreLabel.setGravity(Gravity.CENTER);

                this.progress = new CustomProgressBar(this.getContext());
                this.progress.setId(ID_LOAD_MORE_PROGRESS);
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getContext().getResources().getDisplayMetrics());
                int margins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, getContext().getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                this.loadMoreLabel.setLayoutParams(params);
                this.loadMoreLabel.setText(pullMessage);

                this.loadMoreLabel.setTextColor(ThemeManager.getColor(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_TEXT_COLOR));
                this.loadMoreLabel.setLines(1);

                params = new LinearLayout.LayoutParams(pixels, pixels);
                params.setMargins(0, 0, margins, 0);
                this.progress.setLayoutParams(params);
                this.progress.setVisibility(GONE);

                this.addView(progress);
                this.addView(loadMoreLabel);
            }
        }

        /**
         * Shown while the pull is past the threshold; ignored during a load.
         */
        public void pulledBelowTreshold() {
            if(!refreshing) {
                remeasureLoadMore = true;
                this.visiblePart.loadMoreLabel.setText(releaseMessage);
                this.arrow.releaseState();
            }
        }

        public void pullNotEnought() {
            if(!refreshing) {
                remeasureLoadMore = true;
                this.visiblePart.loadMoreLabel.setText(pullMessage);
                this.arrow.pullState();
            }
        }

        public void reset() {
            remeasureLoadMore = true;
            refreshing = false;
            this.visiblePart.loadMoreLabel.setText(pullMessage);
            this.visiblePart.progress.setVisibility(GONE);
            this.arrow.pullState();
        }

        /**
         * Runs once per load; a second call before reset changes nothing.
         */
        public void refreshing() {
            if(!refreshing) {
                remeasureLoadMore = true;
                this.visiblePart.loadMoreLabel.setText(loadingMessage);
                this.visiblePart.progress.setVisibility(VISIBLE);
                this.arrow.releaseState();
                refreshing = true;
            }
        }

        public void release() {
            this.arrow.release();
            this.removeAllViews();
        }



        protected class ArrowView extends View {
            /**
             * True while the arrow rests at 0 degrees. The flag keeps the repeated calls from each
             * move event from restarting the animation.
             */
            boolean pullState = true;

            public ArrowView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
                this.init();
            }

            public ArrowView(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.init();
            }

            public ArrowView(Context context) {
                super(context);
                this.init();
            }

            private void init() {
                this.setBackgroundDrawable(ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_ARROW_BACKGROUND));
                setWillNotDraw(false);
            }

            public void pullState() {
                if(!pullState) {
                    this.startTransitionAnimation(180, 0);
                    pullState = true;
                }
            }

            public void releaseState() {
                if(pullState) {
                    this.startTransitionAnimation(0, 180);
                    pullState = false;
                }
            }

            private void startTransitionAnimation(int fromDegrees, int toDegrees){
                this.clearAnimation();
                // The pivot sits at half the width and at 1.75/4 = 0.4375 of the height; fillAfter
                // holds the end angle after the 250 ms turn.
                RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 1.75f/4f);
                animation.setRepeatCount(0);
                animation.setDuration(250);
                animation.setFillAfter(true);
                this.setAnimation(animation);
                animation.start();
            }

            /**
             * Arrow size taken from the themed drawable and cached for one pair of measure specs;
             * zero means not known.
             */
            private int calculatedHeight = 0;

            private int calculatedWidth = 0;

            private int oldMeasureSpecWidth = 0;

            private int oldMeasureSpecHeight = 0;

            @Override
            public void setBackgroundDrawable(Drawable drawable) {
                // Clearing the cache means the next measure with unchanged specs falls back to
                // View's default measurement and caches that result.
                this.calculatedHeight = 0;
                this.calculatedWidth = 0;
                super.setBackgroundDrawable(drawable);
            }

            public void release() {
                this.setBackgroundDrawable(null);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                // The size is worked out again only when a spec changes. It comes from the theme
                // drawable's bitmap pixels, or from its minimum size for other drawables,
                // regardless of the specs and layout params.
                if(this.oldMeasureSpecHeight != heightMeasureSpec || this.oldMeasureSpecWidth != widthMeasureSpec) {
                    this.oldMeasureSpecHeight = heightMeasureSpec;
                    this.oldMeasureSpecWidth = widthMeasureSpec;
                    this.calculatedHeight = 0;
                    this.calculatedWidth = 0;

                    Drawable arrowDrawable = ThemeManager.getDrawable(ThemeElementTypes.OFFERWALL_PULL_TO_LOAD_MORE_ARROW_BACKGROUND);
                    if(arrowDrawable != null) // Try to calculate real/drawable dimensions
                    {
                        if(arrowDrawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) arrowDrawable).getBitmap();
                            this.calculatedHeight = bitmap.getHeight();
                            this.calculatedWidth = bitmap.getWidth();
                        } else {
                            this.calculatedWidth = arrowDrawable.getMinimumWidth();
                            this.calculatedHeight = arrowDrawable.getMinimumHeight();
                        }
                    }
                }

                // Without a usable drawable size, View's default measurement is used and cached.
                if(this.calculatedHeight > 0  && this.calculatedWidth > 0) {
                    this.setMeasuredDimension(this.calculatedWidth, this.calculatedHeight);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    this.calculatedHeight = this.getMeasuredHeight();
                    this.calculatedWidth = this.getMeasuredWidth();
                }
            }

        }

    }
}
