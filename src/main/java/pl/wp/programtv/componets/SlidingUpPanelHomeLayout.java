/*
 * Home-screen sliding panel that sizes its collapsed height from the screen and fixed dimensions,
 * and swaps between the activity's normal toolbar and an extended toolbar as the panel passes an
 * offset of 0.4. Two listener factories hand off to each other, each registering the other and
 * removing itself once its threshold is crossed. Whether a drag moves the panel depends on the
 * list's scroll position, read through the supplied layout manager, and on the panel state. The
 * context must be an Activity, and the toolbar, fragment and layout manager setters need calling
 * before the panel is laid out or dragged.
 */
package pl.wp.programtv.componets;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.sothree.slidinguppanel.ScrollableViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import pl.wp.programtv.fragment.home.FragmentCarousel;
import pl.wp.programtv.fragment.home.HomeFragment;
import pl.wp.programtv.old.R;

public class SlidingUpPanelHomeLayout extends SlidingUpPanelLayout {
    private HomeFragment fragment;
    private LinearLayout extendedToolbar;
    private Activity activity;
    private LinearLayoutManager layoutManager;
    private int screenHeight;
    /**
     * Y of the last ACTION_DOWN seen while anchored or expanded; later moves are measured from it.
     */
    private float initialMotionY;


    public SlidingUpPanelHomeLayout(Context context) {
        super(context);
        activity = (Activity) context;
        setupPanel();
        // The panel starts with the expand listener; the collapse listener is registered only when
        // that one fires.
        addPanelSlideListener(createExpandListener());

    }

    public SlidingUpPanelHomeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        setupPanel();
        addPanelSlideListener(createExpandListener());

    }

    public SlidingUpPanelHomeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activity = (Activity) context;
        setupPanel();
        addPanelSlideListener(createExpandListener());

    }

    private void setupPanel() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        setScrollableViewHelper(new ScrollableViewHelper() {
            @Override
            public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
                // Reporting 0 lets the panel library treat the content as at its top so the drag
                // moves the panel; 1 reports it as scrolled, leaving the drag to the content.
                return canSlidePanel() ? 0 : 1;
            }
        });
        // Example: a 1920 px screen with slider 300, notification bar 75, filter 150 and stroke 4
        // gives 1920 - 300 - 75 - 150 + 4 = 1399 px.
        setPanelHeight(screenHeight - (int) activity.getResources().getDimension(R.dimen.DIM_ACTIVITY_HOME_SLIDER_LAYOUT_SIZE)
                - (int) activity.getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE)
                - (int) activity.getResources().getDimension(R.dimen.DIM_ACTIVITY_HOME_FILTR_LAYOUT_SIZE)
                + getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X)
        );
        // The anchor depends on the toolbar height, which is known only after layout
        post(new Runnable() {
            @Override
            public void run() {
                // The anchor is a fraction: the space above the panel less the extended toolbar
                // and notification bar, divided by that space less the notification bar and
                // slider. extendedToolbar must already be set when this posted task runs.
                float anchorAtTop = ((float) (screenHeight - getPanelHeight() - extendedToolbar.getHeight() - (int) activity.getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE)) / (float) (screenHeight - getPanelHeight() - (int) activity.getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE) - (int) activity.getResources().getDimension(R.dimen.DIM_ACTIVITY_HOME_SLIDER_LAYOUT_SIZE)));
                setAnchorPoint(anchorAtTop);
            }
        });
    }

    public PanelSlideListener createCollapseListener() {
        return new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Once the offset falls below 0.4 the filter state is reset, the panel is sent
                // down and the extended toolbar fades out over 200 ms, with the normal toolbar
                // shown at the start and the extended one gone at the end.
                if (slideOffset < 0.4) {
                    if (fragment != null) fragment.resetFilterState();
                    smoothToBottom();
                    Animation fadeOut = new AlphaAnimation(1.0f, 0f);
                    fadeOut.setInterpolator(new DecelerateInterpolator());
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            activity.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            extendedToolbar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    fadeOut.setDuration(200);
                    extendedToolbar.startAnimation(fadeOut);
                    // Swapping listeners makes this branch run once per crossing; after it, only a
                    // rise back above 0.4 does anything.
                    addPanelSlideListener(createExpandListener());
                    removePanelSlideListener(this);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
            }
        };
    }

    public PanelSlideListener createExpandListener() {
        return new PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset > 0.4) {
                    extendedToolbar.setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.toolbar).setVisibility(View.GONE);
                    // Recomputed with the extended toolbar now visible, this time dividing only by
                    // the space above the panel less the notification bar.
                    float anchorAtTop = ((float) (screenHeight - getPanelHeight() - extendedToolbar.getHeight()) - (int) activity.getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE)) / (float) (screenHeight - getPanelHeight() - (int) activity.getResources().getDimension(R.dimen.DIM_NOTYFICATION_BAR_SIZE));
                    setAnchorPoint(anchorAtTop);
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(200);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After the fade-in the carousel is refreshed and the host activity,
                            // which must implement FragmentCarousel.CarouselHost, reloads its
                            // advert.
                            fragment.getCarousel().updateView();
                            if (activity != null) ((FragmentCarousel.CarouselHost) activity).reloadAdvert();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    extendedToolbar.startAnimation(fadeIn);
                    addPanelSlideListener(createCollapseListener());
                    removePanelSlideListener(this);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
            }
        };
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** The panel's ScrollableViewHelper (set in setupPanel) asks this before a drag goes to the panel. */
    public boolean canSlidePanel() {
        // True when the first list item is visible with its top exactly at 0, or when the panel is
        // neither anchored nor expanded; once position 0 is known the middle test reduces to the
        // top check. An empty list gives position -1, leaving only the state test.
        return (layoutManager.findFirstVisibleItemPosition() == 0 && (layoutManager.findFirstVisibleItemPosition() != 0 || Math.abs(layoutManager.getChildAt(0).getTop()) == 0)) || (getPanelState() != PanelState.ANCHORED && getPanelState() != PanelState.EXPANDED);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getX();
        float y = ev.getY();
        float dY;

        if (getPanelState() == PanelState.ANCHORED || getPanelState() == PanelState.EXPANDED) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The DOWN still falls through to super below, so the panel's own drag
                    // tracking begins as usual.
                    initialMotionY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dY = y - initialMotionY;
                    // An upward move stops the panel drag and is not intercepted
                    if (dY < 0) {
                        // A cancelled copy, not ev, goes to super so the panel drops its drag
                        // while the original event reaches the child unchanged; the copy is
                        // recycled after use.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onInterceptTouchEvent(cancel);
                        cancel.recycle();
                        return false;
                    } else return super.onInterceptTouchEvent(ev);
                default:
                    break;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Must be set before the anchor task posted in setupPanel runs and before the panel slides.
     */
    public void setToolbarAfterExtend(LinearLayout toolbar) {
        extendedToolbar = toolbar;
    }

    public void setFragment(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
