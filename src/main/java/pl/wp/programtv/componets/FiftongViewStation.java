/*
 * Builds a station picker strip at the top of a RelativeLayout and keeps it in step with an
 * external RecyclerView placed below it. A full-width station list, a divider, a highlight frame
 * and a one-slot-wide carousel are stacked so that the carousel sits over the centred list item.
 * Stations come from Realm as owned stations ordered by favourite position, then position.
 * Horizontal drags on the external list scroll both strips, and each strip mirrors the other's
 * scrolls while it is the active source. When scrolling stops, the carousel snaps to a station,
 * and the frame, which grows while moving, shrinks and tells the move listener about a changed
 * station. Call setItemSize before setScrollList, and setScrollList before setStartPosition.
 */
package pl.wp.programtv.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import io.realm.Sort;
import io.realm.Realm;

import java.util.List;

import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.old.R;

public class FiftongViewStation extends RelativeLayout
{

    /**
     * Width of one station slot in pixels, kept even by setItemSize; it is also the carousel's
     * width and the frame's collapsed width.
     */
    int itemWidth = 0;
    /**
     * Height of the station strip in pixels; the external list is pushed down by this margin and
     * the divider sits at this offset.
     */
    int topOffset = 0;
    Context context;
    StationList stationList;
    StationCarousel carousel;
    FrameLayout fiftongView;
    View strokeView;
    FiftongAdapter stationAdapter;
    RecyclerView externalList;
    /**
     * Screen size captured in setScrollList from the Activity's display; it must be set before
     * buildViews, since the station list's side padding is derived from the width.
     */
    protected int viewportHeight;
    protected int viewportWidth;
    /**
     * Carousel pixels scrolled per station list pixel; with 1 both strips move the same distance,
     * and setStartPosition scales the carousel index by it.
     */
    int scrollRatio = 1;
    /**
     * Reclassified on each move event of the external list's gesture; after a move exactly one of
     * the two is true.
     */
    public boolean verticalDrag = false;
    public boolean horizontalDrag = false;
    /**
     * Whether the frame was last asked to be expanded; animateExpand ignores requests that match
     * it.
     */
    protected boolean expanded = false;
    /**
     * Set when a snap starts a smooth scroll whose end should collapse the frame, or when a
     * station list item is tapped; cleared when snapToNearestItem collapses.
     */
    private boolean snapPending = false;
    /**
     * True once the station list entered the dragging state since the last snap, which keeps a
     * pending snap from collapsing the frame.
     */
    private boolean userScrolled = false;
    private int scrollRemainder = 0;
    /**
     * Shared item touch listener added to a strip while another view drives the scroll and removed
     * when that drive ends.
     */
    protected TouchBlockingItemTouchListener touchLock;
    private List<Station> stations;
    /**
     * True while the expanded frame is in place: set when the expand animation starts and cleared
     * when the collapse starts.
     */
    boolean animating = false;
    /**
     * Which strip drives the other: 0 none, 1 the carousel, 2 the station list; the mirroring
     * scroll listeners check it so a mirrored scroll does not echo back.
     */
    private int scrollSource = 0;
    /**
     * Position the station list scrolls to when it is created.
     */
    protected int startIndex = 0;
    /**
     * Station id last treated as selected; compared with the carousel's visible station to decide
     * whether anything changed.
     */
    long selectedSid;
    /**
     * Time of the last ACTION_DOWN, used to spot gestures shorter than 10 ms.
     */
    private long touchDownTime = 0;
    /**
     * Re-enables the external adapter after the brief disable applied to very short gestures.
     */
    private Runnable delayedReset = new Runnable(){
        @Override
        public void run()
        {
            stationAdapter.setEnabled(true);
        }
    };

    private FiftongMoveListener moveListener;

    public FiftongViewStation(Context context)
    {
        super(context);
        // Every constructor gives the view full parent width and wrap-content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept for the Activity casts in setScrollList and the carousel, so the view must be built
        // with an Activity context.
        this.context = context;
    }

    public FiftongViewStation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.context = context;
    }

    public FiftongViewStation(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.context = context;
    }

    public void setItemSize(int itemWidth, int topOffset)
    {
        this.itemWidth = itemWidth;
        // Odd widths are rounded up to even so itemWidth/2 is exact; e.g. 121 becomes 122, halving
        // to 61 for padding and snapping.
        if(this.itemWidth % 2 > 0)
            this.itemWidth +=1;

        // No views are rebuilt here; the values are only read when setScrollList builds the strip,
        // so this must be called first.
        this.topOffset = topOffset;

    }

    /**
     * Receives a station id after the frame collapses on a different station, and each nonzero
     * horizontal carousel scroll delta.
     */
    public interface FiftongMoveListener{
        void onStationChanged(long sid);
        void onDxScrolled(int dx);
    }

    public void setOnFiftiongMoveListener(FiftongMoveListener moveListener)
    {
        this.moveListener = moveListener;
    }

    public void setScrollList(RecyclerView list)
    {
        // The context is cast to Activity to read the full display size; that size, not this
        // view's size, centres the strip.
        DisplayMetrics metrics = new DisplayMetrics(); //Screen metrics
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        viewportHeight = metrics.heightPixels;
        viewportWidth = metrics.widthPixels;

        stations = getOwnedStations();
        touchLock = new TouchBlockingItemTouchListener();
        externalList = list;
        // The external list's adapter must be a FiftongAdapter or this cast throws; its enabled
        // flag and selected id are driven from this class.
        stationAdapter = (FiftongAdapter) externalList.getAdapter();
        // Building needs the sizes from setItemSize, the viewport and the station list loaded
        // above; the listeners attached next need stationList and carousel to exist.
        buildViews();
        attachScrollListeners();
        applyTopMargin();
        attachTouchHandling();
    }

    public void setStartPosition(long sid)
    {
        this.selectedSid = sid;
        // Linear search for the first station with this id; if none matches, only selectedSid
        // changes and both strips stay where they are.
        for(int i = 0; i < stations.size(); i++)
        {
            if(sid == stations.get(i).getSid())
            {
                stationAdapter.setSelectedId(sid);
                stationList.scrollToPosition(i);
                // The carousel index is scaled by scrollRatio, e.g. with ratio 1 station 5 maps to
                // carousel position 5.
                carousel.scrollToPosition(i*scrollRatio);
                break;
            }
        }
    }

    private List<Station> getOwnedStations()
    {
        // Queries owned stations from the default Realm, sorted by favourite position with ties
        // broken by position, both ascending; this one list backs both strips' adapters and every
        // index lookup here.
        return Realm.getDefaultInstance().where(Station.class).equalTo("owned", true).findAll().sort("favouritePosition", Sort.ASCENDING, "position", Sort.ASCENDING);
    }

  /**
   * Full-width horizontal strip of station images; its side padding lets the first and last items
   * reach the centre, under the carousel.
   */
  protected class StationList extends RecyclerView
  {
    public class StationListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
        View root = LayoutInflater.from(parent.getContext()).inflate(pl.wp.programtv.old.R.layout.item_fiftong_activity_station, parent, false);

        return new StationListHolder(root);
      }
      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
      {
        // A recycled holder may still have an earlier image request pending; clearing it keeps
        // that request from setting a bitmap meant for another station.
        if(((StationListHolder) holder).target != null){
          Glide.clear(((StationListHolder) holder).target);
        }
        ((StationListHolder) holder).target = Glide.with(context)
                .load(stations.get(position).getImg())
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>(){

                  @Override
                  public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                  {
                    if(resource != null){
                      ((StationListHolder) holder).image.setImageBitmap(resource);
                    }
                  }

                  @Override
                  public void onLoadFailed(Exception e, Drawable errorDrawable)
                  {
                    super.onLoadFailed(e, errorDrawable);
                    // On failure the station title is drawn as a placeholder in place of the
                    // image.
                    PlaceholderTextDrawable placeholder = new PlaceholderTextDrawable(context, ((StationListHolder) holder).image, stations.get(position).getTitle());
                    ((StationListHolder) holder).image.setImageDrawable(placeholder);
                  }
                });
      }

      @Override
      public int getItemCount(){
        return stations.size();
      }

      public class StationListHolder extends RecyclerView.ViewHolder implements OnClickListener{
        View root;
        ImageView image;
        SimpleTarget<Bitmap> target;


        public StationListHolder(View itemView)
        {
          super(itemView);
          root = itemView;
          root.setOnClickListener(this);
          image = (ImageView)itemView.findViewById(pl.wp.programtv.old.R.id.item_fiftong_activity_image_view);
        }

        @Override
        public void onClick(View v)
        {
          // Marks the tap so the snap after this smooth scroll collapses the frame; the scroll
          // runs in settling state, making the station list the source the carousel follows.
          snapPending = true;
          smoothScrollToPosition(getAdapterPosition());
        }
      }
    }
    public StationList()
    {
      super(context);
      setupList();
    }

    private void setupList(){
      LinearLayoutManager manager = new SpeedyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
      setClipToPadding(false);
      // Each side is padded by half the screen minus half a slot, e.g. 1080 px and 200 px slots
      // give 440 px, so any item can scroll to the centre; not clipping to padding keeps
      // neighbours drawn there.
      setPadding(viewportWidth/2 - itemWidth/2,0,viewportWidth/2 - itemWidth/2,0);
      setLayoutManager(manager);
      setAdapter(new FiftongViewStation.StationList.StationListAdapter());
      scrollToPosition(startIndex);
    }
  }

  protected void buildViews()
  {
    // Children are added in drawing order from bottom to top: station list, divider, frame, then
    // the carousel on top.
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, topOffset);
    params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
    params.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    stationList = new StationList();
    addView(stationList, params);

    strokeView = new View(context);
    LayoutParams strokeParams = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DIM_ACTIVITY_SOFTGATE_BORDER_SIZE));
    // The divider sits just below the strip, at the same offset the external list is pushed down
    // to.
    strokeParams.topMargin = topOffset;
    strokeView.setLayoutParams(strokeParams);
    strokeView.setBackgroundResource(R.color.buttonGrey);
    addView(strokeView);

    // The frame matches the slot width but is one spacing taller than the strip, so it reaches
    // below the divider; animateExpand grows it from this height.
    LayoutParams frameParams = new LayoutParams(itemWidth, topOffset + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING));
    frameParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
    frameParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    fiftongView = new FrameLayout(context);
    fiftongView.setBackground(new ArrowBubbleDrawable(fiftongView, context, Color.parseColor("#C6CED8")));
    addView(fiftongView, frameParams);

    // The carousel is one slot wide and as tall as the strip, centred over the station list's
    // middle item.
    LayoutParams carouselParams = new LayoutParams(itemWidth, topOffset);
    carouselParams.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
    carouselParams.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    carousel = new StationCarousel();
    addView(carousel, carouselParams);
  }

  protected void attachTouchHandling()
  {
    // Watches the external list's gesture and claims only cancel events, so that list keeps
    // handling its own scroll.
    externalList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
    {

      // startDrag holds the previous event's position and moves with each event; lastDrag holds
      // the ACTION_DOWN position until the next down.
      int startDragX = 0;
      int startDragY = 0;
      int lastDragX = 0;
      int lastDragY = 0;
      VelocityTracker velocityTracker = null;
      float xVelocity;

      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
      {
        boolean handled = false;
        if(e.getAction() == MotionEvent.ACTION_DOWN)
        {
          // On touch down both strips get the lock listener and stop any running scroll, so the
          // finger takes over from a fling.
          stationList.addOnItemTouchListener(touchLock);
          carousel.addOnItemTouchListener(touchLock);
          stationList.stopScroll();
          carousel.stopScroll();
          stationList.stopNestedScroll();
          carousel.stopNestedScroll();

          startDragX = (int) e.getX();
          startDragY = (int) e.getY();
          lastDragY = (int) e.getY();
          lastDragX = (int) e.getX();
          touchDownTime = System.currentTimeMillis();
          xVelocity = 0;
          // One tracker is obtained per listener and cleared on each new gesture.
          if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
          } else {
            velocityTracker.clear();
          }
          velocityTracker.addMovement(e);
        }
        if(e.getAction() == MotionEvent.ACTION_MOVE)
        {
          // Classifies by the displacement from touch down to the previous event: more horizontal
          // than vertical marks a horizontal drag and expands the frame, and ties count as
          // vertical; the factor 100 does not change the comparison.
          if(Math.abs(100.0*(lastDragX-startDragX)) > Math.abs(100.0*(lastDragY-startDragY)))
          {
            horizontalDrag = true;
            verticalDrag = false;
            animateExpand(true);
          }else{
            verticalDrag = true;
            horizontalDrag = false;
          }
          // Horizontal displacement as a percent of screen width; e.g. on 1080 px, more than 10.8
          // px of horizontal drag disables the external adapter, and anything less re-enables it.
          double relativeMovementValue = (double)(lastDragX-startDragX)/viewportWidth * 100.0;
          if(Math.abs(relativeMovementValue) > 1.0 && horizontalDrag)
          {
            stationAdapter.setEnabled(false);
          }else{
            stationAdapter.setEnabled(true);
          }
          if(!verticalDrag)
          {
            animateExpand(true);
            // Scrolls by previous x minus current x, so a finger moving 20 px right scrolls both
            // strips 20 px back; both strips are moved here directly, not mirrored.
            stationList.scrollBy(startDragX - (int)e.getX(),0);
            carousel.scrollBy((startDragX - (int)e.getX()) * scrollRatio,0);
            velocityTracker.addMovement(e);
            // Velocity is in pixels per second; the last computed value is kept for the release.
            velocityTracker.computeCurrentVelocity(1000);
            xVelocity = velocityTracker.getXVelocity();
          }

          startDragX = (int)e.getX();
          startDragY = (int)e.getY();
        }
        if(e.getAction() == MotionEvent.ACTION_UP)
        {
          // A gesture under 10 ms disables the external adapter briefly, and delayedReset turns it
          // back on 10 ms later.
          if(System.currentTimeMillis() - touchDownTime < 10){
            stationAdapter.setEnabled(false);
            FiftongViewStation.this.postDelayed(delayedReset, 10);
          }
          if(!verticalDrag) {
            // Releases slower than 300 px/s snap at once; faster ones fling the station list by a
            // seventh of the velocity with the opposite sign, e.g. -1400 px/s becomes a 200 px
            // scroll, and the snap follows when it goes idle.
            if (Math.abs(xVelocity) < 300) {
              snapToNearestItem();
            }else{
              stationList.smoothScrollBy((int)(xVelocity / 7) * -1,0);
            }
          }else{
            snapToNearestItem();
          }
          // Release ends the drive: verticalDrag is reset and the lock listeners come off both
          // strips.
          verticalDrag = false;
          carousel.removeOnItemTouchListener(touchLock);
          stationList.removeOnItemTouchListener(touchLock);
        }
        if(e.getAction() == MotionEvent.ACTION_CANCEL)
        {
          if(System.currentTimeMillis() - touchDownTime < 10){
            stationAdapter.setEnabled(false);
            FiftongViewStation.this.postDelayed(delayedReset, 10);
          }

          // A cancelled gesture resets both drag flags, stops both strips and snaps to where they
          // are; returning true here is the only case where this listener claims an event.
          velocityTracker.clear();
          horizontalDrag = false;
          verticalDrag = false;
          stationList.stopScroll();
          carousel.stopScroll();
          stationList.stopNestedScroll();
          carousel.stopNestedScroll();
          snapToNearestItem();
          carousel.removeOnItemTouchListener(touchLock);
          stationList.removeOnItemTouchListener(touchLock);
          handled = true;
        }
        return handled;
      }

      @Override
      public void onTouchEvent(RecyclerView rv, MotionEvent e){}

      @Override
      public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){}
    });
  }

  public void setRecyclerView(RecyclerView recyclerView)
  {
    // Only swaps the list and its adapter and refreshes them; the touch listener and top margin
    // stay on the list given to setScrollList.
    externalList = recyclerView;
    stationAdapter = (FiftongAdapter) externalList.getAdapter();
    stationAdapter.notifyDataSetChanged();
  }

  protected void applyTopMargin()
  {
    // The external list's params are cast to RelativeLayout params, so it has to sit in a
    // RelativeLayout or this cast fails.
    LayoutParams params = (LayoutParams) externalList.getLayoutParams();
    params.topMargin = topOffset;
    externalList.setLayoutParams(params);
  }

  protected void attachScrollListeners()
  {
    carousel.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);
        if(dx != 0 || dy!= 0)
        {
          // Each carousel move is reported to the move listener, whichever strip drives it.
          if(moveListener != null) moveListener.onDxScrolled(dx);
          // Only while the carousel drives is its motion copied to the station list, divided by
          // scrollRatio; the copy fires the station list's listener, which ignores it because the
          // source is not 2.
          if(scrollSource == 1)
          {
            stationList.scrollBy(dx/scrollRatio,dy);
            // A carried remainder of at least one ratio step is applied as well; with a ratio
            // other than 1, only the part below one step is kept.
            if(Math.abs(scrollRemainder/scrollRatio) > 0)
            {
              stationList.scrollBy(scrollRemainder/scrollRatio,dy);
              if(scrollRatio != 1)
              {
                scrollRemainder = scrollRemainder % scrollRatio;
              }
            }
          }
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging or settling expands the frame and makes the carousel the source; the lock is
        // added to the station list only on the switch, so once per drive.
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING){
          animateExpand(true);
          if(scrollSource != 1){
            stationList.addOnItemTouchListener(touchLock);
          }
          scrollSource = 1;

        }else if(newState == RecyclerView.SCROLL_STATE_IDLE){
          // When the carousel stops, syncing ends, the station list is unlocked and the carousel
          // is snapped, which may start another settling scroll.
          scrollSource = 0;
          stationList.removeOnItemTouchListener(touchLock);
          snapToNearestItem();
        }
      }
    });
    stationList.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);
        // Mirrors to the carousel, scaled up by scrollRatio, only while the station list drives.
        if((dx != 0 || dy != 0) && scrollSource == 2)
        {
          carousel.scrollBy(dx*scrollRatio,dy);
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        super.onScrollStateChanged(recyclerView, newState);
        if(newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING){
          // Only a real drag counts as user scrolling; programmatic smooth scrolls only settle.
          if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
            userScrolled = true;
          }
          animateExpand(true);
          if(scrollSource != 2){
            carousel.addOnItemTouchListener(touchLock);
          }
          scrollSource = 2;

        }
        else if(newState == RecyclerView.SCROLL_STATE_IDLE){
          // When the station list stops, the carousel is unlocked and snapped; that snap's own
          // scroll makes the carousel the source and pulls the station list into line.
          carousel.removeOnItemTouchListener(touchLock);
          scrollSource = 0;
          snapToNearestItem();
        }
      }
    });
  }

  public void setStrokeColor(int strokeColor)
  {
    strokeView.setBackgroundResource(strokeColor);
  }

  public FrameLayout getFiftongView()
  {
    return fiftongView;
  }

  public void setFiftongDrawable(Drawable drawable)
  {
    fiftongView.setBackground(drawable);
  }

  public void snapToNearestItem()
  {
    // The carousel's first visible item decides the snap; with no holder for that position nothing
    // happens.
    RecyclerView.ViewHolder activeHolder = carousel.findViewHolderForAdapterPosition(((LinearLayoutManager)carousel.getLayoutManager()).findFirstVisibleItemPosition());
    if(activeHolder == null)
    {
      return;
    }
    View activeFiftongView = activeHolder.itemView;
    // An item scrolled at least half a slot out goes to the next position, otherwise back to its
    // own; e.g. with 200 px slots an x of -120 snaps forward and -60 snaps back.
    if(Math.abs(activeFiftongView.getX()) >= itemWidth/2 && carousel.getAdapter().getItemCount() >= (((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition() + 1))
    {
      carousel.smoothScrollToPosition(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition()+1);
    }
    else
    {
      carousel.smoothScrollToPosition(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition());
    }
    // The frame collapses when the item is already aligned, when the last station is fully
    // visible, or on a pending snap that no drag interrupted; otherwise snapPending is set so the
    // snap run when this smooth scroll goes idle collapses.
    if(activeFiftongView.getX() == 0)
    {
      animateExpand(false);
      snapPending = false;
    }
    else if(((LinearLayoutManager) carousel.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1== stations.size())
    {
      animateExpand(false);
      snapPending = false;
    }else if(snapPending && !userScrolled){
      animateExpand(false);
      snapPending = false;
    }else{
      snapPending = true;
    }
    // Reset on every snap, so a drag only blocks the snap that follows it.
    userScrolled = false;
  }

  protected void animateExpand(boolean expand)
  {
    // Repeated requests for the same state are dropped; expanded is updated before any animation
    // starts.
    if(expanded != expand){
      expanded = expand;

      if(expand){
        // Because animating is set on expand and cleared on collapse, a second expand cannot start
        // over the first, and a collapse only runs after an expand did.
        if(!animating){
          animating = true;
          LayoutParams params = (LayoutParams) fiftongView.getLayoutParams();
          // Height animates over 100 ms from the resting frame height to half a spacing more; e.g.
          // a resting 120 px with an 8 px half spacing ends at 128 px.
          ValueAnimator animator = ValueAnimator.ofInt(topOffset + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING), topOffset + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING) + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF));
          animator.addUpdateListener(StationExpandingFrameUpdater.create(this, params));
          animator.addListener(new AnimatorListenerAdapter()
          {
            @Override
            public void onAnimationStart(Animator animation)
            {
              super.onAnimationStart(animation);
              // The frame uses a hardware layer for the duration of the animation, and the
              // carousel scales to 110% alongside it.
              fiftongView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
              new ObjectAnimator();
              ObjectAnimator scaleXEnter = ObjectAnimator.ofFloat(carousel, "scaleX", 1.0f, 1.1f);
              new ObjectAnimator();
              ObjectAnimator scaleYEnter = ObjectAnimator.ofFloat(carousel, "scaleY", 1.0f, 1.1f);
              AnimatorSet expandScaleSet = new AnimatorSet();
              expandScaleSet.playTogether(scaleXEnter, scaleYEnter);
              expandScaleSet.setDuration(100);
              expandScaleSet.start();

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
              super.onAnimationEnd(animation);
              fiftongView.setLayerType(View.LAYER_TYPE_NONE, null);

            }
          });
          animator.setDuration(100);
          animator.start();
        }
      }else{
        if(animating){
          animating = false;

          LayoutParams params = (LayoutParams) fiftongView.getLayoutParams();

          ValueAnimator animator = ValueAnimator.ofInt(topOffset + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING) + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF), topOffset + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING));
          animator.addUpdateListener(StationCollapsingFrameUpdater.create(this, params));
          animator.addListener(new AnimatorListenerAdapter()
          {
            @Override
            public void onAnimationStart(Animator animation)
            {
              super.onAnimationStart(animation);
              fiftongView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
              new ObjectAnimator();
              ObjectAnimator scaleXEnter = ObjectAnimator.ofFloat(carousel, "scaleX", 1.1f, 1.0f);
              new ObjectAnimator();
              ObjectAnimator scaleYEnter = ObjectAnimator.ofFloat(carousel, "scaleY", 1.1f, 1.0f);
              AnimatorSet expandScaleSet = new AnimatorSet();
              expandScaleSet.playTogether(scaleXEnter, scaleYEnter);
              expandScaleSet.setDuration(100);
              expandScaleSet.start();

            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
              super.onAnimationEnd(animation);
              fiftongView.setLayerType(View.LAYER_TYPE_NONE, null);

              // After collapsing, the listener hears only if the first visible carousel station
              // differs from selectedSid; the reported id prefers the first fully visible station,
              // then the first visible, then the first station.
              if(moveListener != null && selectedSid != stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition()).getSid())
              {
                if(((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition() >= 0)
                {
                  moveListener.onStationChanged(stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition()).getSid());
                }
                else if(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition() >= 0)
                {
                  moveListener.onStationChanged(stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition()).getSid());
                }else{
                  moveListener.onStationChanged(stations.get(0).getSid());
                }
              }

              // The layout runnable is posted to the external list and the adapter is re-enabled,
              // undoing any disable from a horizontal drag.
              externalList.post(StationLayoutRunnable.create(FiftongViewStation.this));
              if(stationAdapter != null)
              {
                stationAdapter.setEnabled(true);
              }
            }
          });
          animator.setDuration(100);
          animator.start();
          // The current params are applied right away, before the first animation frame.
          fiftongView.setLayoutParams(params);
        }
      }
    }
  }

  void updateSelection()
  {
    // Picks the carousel's first fully visible station, or the first visible one when none is
    // fully visible, and pushes it to the adapter only when it differs from selectedSid; with no
    // adapter nothing changes.
    if(stationAdapter != null)
    {
      if(((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition() >= 0)
      {
        if(selectedSid != stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition()).getSid())
        {
          stationAdapter.setSelectedId(stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition()).getSid());
          selectedSid = stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition()).getSid();
        }
      }
      else if(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition() >= 0)
      {
        if(selectedSid != stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition()).getSid())
        {
          stationAdapter.setSelectedId(stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition()).getSid());
          selectedSid = stations.get(((LinearLayoutManager) carousel.getLayoutManager()).findFirstVisibleItemPosition()).getSid();
        }
      }
    }
  }

  // Resizes the frame to the animated height, widening it on both sides by the extra height
  void updateExpandingFrame(LayoutParams params, ValueAnimator animator)
  {
    int value = (Integer) animator.getAnimatedValue();
    // E.g. itemWidth 200 and an animated value 5 px above the resting height gives a width of 210
    // px.
    params.width = itemWidth + (value - topOffset - getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING)) * 2;
    params.height = value;
    fiftongView.setLayoutParams(params);
  }

  void updateCollapsingFrame(LayoutParams params, ValueAnimator animator)
  {
    int value = (Integer) animator.getAnimatedValue();
    // Same sizing as updateExpandingFrame; as the value falls back to the resting height, the
    // width returns to itemWidth.
    params.width = itemWidth + (value - topOffset - getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING)) * 2;
    params.height = value;
    fiftongView.setLayoutParams(params);
  }

  /**
   * Base type the external list's adapter must have: this view sets enabled and selectedId, which
   * start as true and 0.
   */
  public abstract static class FiftongAdapter extends RecyclerView.Adapter{
    protected boolean enabled = true;
    protected long selectedId = 0;

    public boolean isEnabled(){
      return enabled;
    }

    public void setEnabled(boolean enabled){
      this.enabled = enabled;
    }

    public long getSelectedId(){
      return selectedId;
    }

    public void setSelectedId(long selectedId)
    {
      this.selectedId = selectedId;
    }
  }

  /**
   * One-slot-wide strip shown over the centre of the station list; its first visible item drives
   * the snap and the station reported to the listener.
   */
  protected class StationCarousel extends RecyclerView{

    public class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
      @Override
      public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
      {
        View root = LayoutInflater.from(parent.getContext()).inflate(pl.wp.programtv.old.R.layout.item_fiftong_activity_station, parent, false);

        return new CarouselHolder(root);
      }

      @Override
      public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
      {
        // Loads the same station image as the station list, with the title placeholder on failure.
        Glide.with(context)
                .load(stations.get(position).getImg())
                .asBitmap()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(new SimpleTarget<Bitmap>(){

                  @Override
                  public void onLoadFailed(Exception e, Drawable errorDrawable)
                  {
                    super.onLoadFailed(e, errorDrawable);
                    PlaceholderTextDrawable placeholder = new PlaceholderTextDrawable(context, ((CarouselHolder) holder).image, stations.get(position).getTitle());
                    ((CarouselHolder) holder).image.setImageDrawable(placeholder);
                  }

                  @Override
                  public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation)
                  {
                    if(resource != null)
                    {
                      ((CarouselHolder) holder).image.setImageBitmap(resource);
                    }
                  }
                });

      }

      @Override
      public int getItemCount(){
        return stations.size();
      }

      @Override
      public int getItemViewType(int position){
        // Each position gets its own view type, so a holder is only rebound to the position it was
        // created for.
        return position;
      }

      public class CarouselHolder extends RecyclerView.ViewHolder{
        View root;
        ImageView image;

        public CarouselHolder(View itemView)
        {
          super(itemView);
          root = itemView;
          image = (ImageView)itemView.findViewById(pl.wp.programtv.old.R.id.item_fiftong_activity_image_view);
        }
      }
    }
    SpeedyLinearLayoutManager layoutManager;

    public StationCarousel()
    {
      super(context);
      setupList();
    }

    private void setupList()
    {
      // No padding here: the strip is one slot wide, so the current item fills it.
      layoutManager = new SpeedyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
      setClipToPadding(false);
      DisplayMetrics metrics = new DisplayMetrics(); //Screen metrics
      ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
      setLayoutManager(layoutManager);
      setAdapter(new CarouselAdapter());
    }
  }
  protected static class SpeedyLinearLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds per inch of smooth-scroll travel, floored at 100; larger values scroll more
     * slowly.
     */
    public float speedFactor = 500f;
    public SpeedyLinearLayoutManager(Context context) {
      super(context);
    }
    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }
    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
      //Same scroller as super, only default param is changed!
      LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext())
      {
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition)
        {
          // Direction comes from LinearLayoutManager's own computation; only the speed differs.
          return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
        {
          if(speedFactor < 100){
            speedFactor = 100f;
          }
          // Converts to milliseconds per pixel, e.g. 500 at 420 dpi gives about 1.19 ms, so a 200
          // px snap takes about 238 ms.
          return speedFactor/displayMetrics.densityDpi;
        }
      };

      smoothScroller.setTargetPosition(position);
      startSmoothScroll(smoothScroller);
    }
  }
}
