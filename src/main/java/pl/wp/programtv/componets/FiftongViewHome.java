/*
 * Builds a horizontal time header above an external RecyclerView. The header has a day list of
 * quarter-hour slots covering seven days from today's midnight, and a narrower, centered timeline
 * of five-minute slots drawn over a bubble frame. setSize must run before setScrollList, which
 * measures the screen, builds both time lists, derives ratio, creates the child views, wires the
 * scroll and touch handling and jumps to the latest past quarter hour. Horizontal drags on the
 * external list, drags on either header list and clicks on a day cell all move both header lists
 * together, and scrollSource records which list is driving the other. When scrolling stops,
 * snapToCell aligns the timeline, and the frame collapse reports the chosen slot in seconds to the
 * listener and re-enables the external adapter.
 */
package pl.wp.programtv.componets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.joda.time.DateTime;

import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.logging.Logger;
import pl.wp.programtv.old.R;

/**
 * Widok Fiftonga
 */
public class FiftongViewHome extends RelativeLayout
{
	/**
	 * Must be an Activity: setScrollList and TimeLineView cast it to read the display metrics.
	 */
	Context context;
	/**
	 * interfejs listenera czasu
	 */
	public interface OnFiftongMoveListener
	{
		/**
		 * Called from the timeline's scroll listener with the timeline's pixel delta for each
		 * nonzero scroll, whichever list started the movement.
		 */
		public void onScrolledBy(int dx);

		/**
		 * Called when the frame's collapse animation ends, with the start of the first visible
		 * five-minute slot in seconds.
		 */
		public void onTimeSelected(long timestamp);
	}
	/**
	 * Adapter za który "podstawię" konkretne RecycleView
	 */
	public abstract static class FiftongAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
	{
		/**
		 * Cleared by the touch handling while a horizontal drag or a very short tap is in
		 * progress, and set again afterwards, so subclasses can ignore clicks in between.
		 */
		protected boolean enabled = true;
		/**
		 * Written in seconds by setStartPosition and applyHomeLayout.
		 */
		protected long timestamp = 0;

		public boolean getEnabled()
		{
			return enabled;
		}
		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}
		public long getTimestamp()
		{
			return timestamp;
		}
		public void setTimestamp(long timestamp)
		{
			this.timestamp = timestamp;
		}
	}
	// variables
	protected int screenHeight;
	/**
	 * Both screen sizes are filled from the display metrics in setScrollList; DayListView's
	 * padding and the drag and fling thresholds divide by them.
	 */
	protected int screenWidth;

	// var
	int cellWidth = 0;
	/**
	 * Height of the header row; updateListMargin uses it as the external list's top margin and
	 * createViews uses it as the border's top margin.
	 */
	int headerHeight = 0;
	/**
	 * Recomputed in setScrollList as the five-minute count over the quarter-hour count: 2016 / 672
	 * = 3.
	 */
	int ratio = 3; // ile czasów z timeView na 1 view z dayList

	// views
	protected DayListView dayList;
	/**
	 * Bubble frame behind the timeline; setExpanded animates its size.
	 */
	FrameLayout fiftongFrame;
	View borderView;

	// listeners
	protected TouchBlockingItemTouchListener lockListener;

	/**
	 * Five-minute timeline, cellWidth wide and centered; its first visible position is the
	 * selected slot.
	 */
	TimeLineView timeView;

	/**
	 * External list whose touches are intercepted and whose top margin is set below the header.
	 */
	RecyclerView scrollList;
	/**
	 * Adapter of scrollList, taken by cast, so that adapter must extend FiftongAdapter.
	 */
	FiftongAdapter fiftongAdapter;

	/**
	 * Callback dla zdarzeń
	 * Zdarzenie onScrolledBy dostarcza różnice w długości przesunięcia
	 * Zdarzenie onTimeSelected dostarcza wybrany czas
	 */
	private OnFiftongMoveListener moveListener;


	/**
	 * Set by the intercept listener on each move event and cleared on up and cancel; while it is
	 * false, moves scroll the header lists.
	 */
	public boolean isVerticalDrag = false;
	public boolean isHorizontalDrag = false;

	/**
	 * Guards setExpanded so that only a real change starts an animation.
	 */
	protected boolean expanded = false;
	/**
	 * True from the start of an expand animation until the next collapse; a collapse animates only
	 * when it is set.
	 */
	boolean animating = false;

	// dane
	ArrayList<Long> quarterHourTimes = new ArrayList<>();

	// dane
	ArrayList<Long> fiveMinuteTimes = new ArrayList<>();

	/**
	 * Sum of the timeline's dx % ratio values. Once it reaches a whole day-list pixel (ratio
	 * units), that pixel is applied to the day list and the remainder is kept.
	 */
	private int scrollRemainder = 0;
	/**
	 * Start of the last quarter-hour slot before the current time, found while building
	 * quarterHourTimes, and used as the start position.
	 */
	private long latestPastTime = 0;
	/**
	 * 0 when no list is scrolling, 1 while the timeline drives the day list, 2 while the day list
	 * drives the timeline; each scroll listener forwards movement only for its own source, so the
	 * lists do not feed each other in a loop.
	 */
	private int scrollSource = 0;
	/**
	 * Initial day-list position applied in DayListView.setUp.
	 */
	protected int firstShowCell = 0;
	/**
	 * Time of the last ACTION_DOWN, used to detect releases that come under 10 ms after the press.
	 */
	private long touchDownTime = 0;

	/**
	 * Posted 10 ms after a very short tap to undo the click suppression.
	 */
	private Runnable restoreRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			fiftongAdapter.setEnabled(true);
		}
	};

	/**
	 * All three constructors force MATCH_PARENT width and WRAP_CONTENT height. They keep the
	 * context but build nothing; setSize and then setScrollList finish the setup.
	 */
	public FiftongViewHome(Context context)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.context = context;
	}

	public FiftongViewHome(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.context = context;
	}

	public FiftongViewHome(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.context = context;
	}
	/**
	 * Metoda ustawiająca rozmiar
	 * 
	 * @param width
	 * @param height
	 */
	public void setSize(int width, int height)
	{
		// Even width makes cellWidth / 2 exact in the padding and snap maths; for example, 121
		// becomes 122.
		cellWidth = width;
		// musi być parzyste
		if ((cellWidth % 2) > 0)
		{
			cellWidth++;
		}
		// setSize must be called before setScrollList, because createViews and DayListView read
		// these values while the views are being built.
		headerHeight = height;
	}

	/**
	 * Fills 21 × 96 = 2016 slots five minutes apart from today's local midnight, which is 10080
	 * minutes or seven days, matching the quarter-hour range.
	 */
	private void buildFiveMinuteTimes()
	{

		DateTime currentDate = DateTime.now();
		// Start from today's midnight, so index 0 is 00:00 today.
		DateTime day = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0, 0);
		for (int i = 0; i < 21; i++)
		{
			for (int k = 0; k < 96; k++)
			{
				// timestamp - pomijam sekundy
				fiveMinuteTimes.add(day.getMillis());
				day = day.plusMinutes(5);
			}
		}
	}
	/**
	 * Fills 7 × 96 = 672 slots fifteen minutes apart from today's midnight, and keeps the latest
	 * slot that has already started in latestPastTime; at 10:37, for example, that is 10:30, at
	 * index 42.
	 */
	private void buildQuarterHourTimes()
	{

		DateTime currentDate = DateTime.now();
		DateTime day = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0, 0);
		for (int i = 0; i < 7; i++)
		{
			for (int k = 0; k < 96; k++)
			{
				// timestamp - pomijam sekundy
				quarterHourTimes.add(day.getMillis());
				// Slots are in ascending order, so the last assignment is the latest past one.
				if (System.currentTimeMillis() > day.getMillis())
				{
					latestPastTime = day.getMillis();
				}
				day = day.plusMinutes(15);
			}
		}
	}
	/***
	 * Metoda do ustawienia startowej pozycji, przyjmuje czas w milisekundach
	 */
	public void setStartPosition(long mills)
	{
		// Needs an exact match with a quarter-hour start in milliseconds; any other value leaves
		// both lists where they are. For 10:30 today, i is 42, the day list goes to 42 and the
		// timeline to 42 × 3 = 126.
		for (int i = 0; i < quarterHourTimes.size(); i++)
		{
			if (mills == quarterHourTimes.get(i))
			{

				// odswieżam adapter do slota
				fiftongAdapter.setTimestamp(mills / 1000);
				// The adapter timestamp is stored in seconds, while the slot lists hold
				// milliseconds.
				dayList.scrollToPosition(i);
				timeView.scrollToPosition(i * ratio);
				break;

			}
		}
	}

	/**
	 *  metoda do scrollowania 
	 * @param pos
	 */
	public void smoothScrollTimeTo(int pos){
		// Uses the timeline's SpeedyLinearLayoutManager, whose scrollSpeed sets how slow the
		// animation runs.
		timeView.smoothScrollToPosition(pos);
	}
	
	/**
	 * Smoothly scrolls the timeline to pos. inverseSpeed is milliseconds per inch: larger values
	 * mean slower scrolling, and the layout manager raises values below 100 to 100.
	 */
	public void scrollToPositionAtSpeed(int pos, float inverseSpeed)
	{
		if (inverseSpeed < 100)
		{
			Logger.log(String.format("inverseSpeed is to low, scrolling can generate bugs!"));
		}

		// lastPos stays 0 when the target is within six items of the first visible one, and then
		// no jump is made.
		int lastPos = 0;
		int firstPos = ((SpeedyLinearLayoutManager) timeView.getLayoutManager()).findFirstVisibleItemPosition();
		if (pos > firstPos)
		{
			// play safe if item offscreen
			if ((pos - 6) > firstPos)
			{
				// Jumps to six items short of the target, so only the last stretch is animated;
				// for example, with the first visible item at 0 and pos 100, lastPos is 94.
				lastPos = pos - 6;
			}
		}
		else
		{
			if ((pos + 6) < firstPos)
			{
				lastPos = pos + 6;
			}
		}
		// jeśli pozycja jest daleko, najpierw skok bez animacji, a potem animacja
		if (lastPos > 0)
		{
			if (lastPos % ratio != 0)
			{
				// Rounds down to a multiple of ratio so the day list can be placed at a whole
				// quarter-hour: 94 becomes 93, and the day list goes to 31.
				lastPos = lastPos - (lastPos % ratio);
			}
			timeView.getLayoutManager().scrollToPosition(lastPos);
			dayList.getLayoutManager().scrollToPosition(lastPos / ratio);
		}

		((SpeedyLinearLayoutManager) timeView.getLayoutManager()).scrollSpeed = (float) inverseSpeed;
		// The custom speed is set only around this one call, and the default of 500 is put back
		// right after.
		smoothScrollTimeTo(pos);
		((SpeedyLinearLayoutManager) timeView.getLayoutManager()).scrollSpeed = 500;
	}

	/**
	 * Indeks slotu 5-minutowego dla podanego czasu (w sekundach lub ms)
	 * 
	 * @param t
	 * @return
	 */
	public int indexOfTime(long t)
	{
		// Slots before the first one map to index 0.
		int i = 0;

		// przekształcam time stamp w postaci sekund na time stamper w postaci ms
		if (t <= 1000000000000L)
		{
			// Values up to 10^12 are taken as seconds and scaled to milliseconds; larger values
			// are already milliseconds.
			t = t * 1000L;
		}

		// fiveMinuteTimes
		DateTime first = new DateTime(fiveMinuteTimes.get(0));
		if (t >= first.getMillis())
		{
			// The long division truncates, so t maps to the slot that started at or before it;
			// midnight + 12 minutes gives 720000 / 300000 = 2, the 00:10 slot.
			i = Math.round(Math.abs(t - first.getMillis()) / (5 * 60000));
			// Either branch clamps an index past the end to the last slot.
			if (i >= fiveMinuteTimes.size())
			{
				if ((i - 1) < fiveMinuteTimes.size())
				{
					i = i - 1;
				}
				else
				{
					i = fiveMinuteTimes.size() - 1;
				}
			}
		}

		return i;
	}

	/**
	 * Metoda do znalezienia wartości slota (w sekundach) dla podanego czasu
	 * 
	 * @param time
	 * @return
	 */
	public long snapToSlotSeconds(long time)
	{
		// An input at or below 10^12 is taken as seconds and scaled to milliseconds by the check
		// below. A larger input is already in milliseconds.
		long convertedTime = time;
		// przekształcam time stamp w postaci sekund na time stamper w postaci ms
		if (convertedTime <= 1000000000000L)
		{
			// A time before the first slot returns the first slot's value; a time past the end
			// returns the last slot's value.
			convertedTime = convertedTime * 1000L;
		}

		// fiveMinuteTimes
		long result = 0;
		DateTime first = new DateTime(fiveMinuteTimes.get(0));

		int i = 0;

		// jeżeli czas jest przed pierwszym slotem, zwracam pierwszy slot
		if (convertedTime < first.getMillis())
		{
			result = fiveMinuteTimes.get(0);
		}
		else
		{
			// indeks slotu 5-minutowego
			i = Math.round((convertedTime - first.getMillis()) / (5 * 60000));

			if (i < fiveMinuteTimes.size())
			{
				result = fiveMinuteTimes.get(i);
			}
			else
			{
				if ((i - 1) < fiveMinuteTimes.size())
				{
					result = fiveMinuteTimes.get(i - 1);
				}
				else
				{
					result = fiveMinuteTimes.get(fiveMinuteTimes.size() - 1);
				}
			}
		}
		// Slots are stored in milliseconds; callers get seconds.
		return (result / 1000);
	}
	/**
	 * Metoda pobierająca sekundy dla wybranego slotu
	 * 
	 * @param position
	 * @return
	 */
	public long getSlotSeconds(int position)
	{

		// position must be a valid timeline index; fiveMinuteTimes.get rejects any other with an
		// IndexOutOfBoundsException.
		return fiveMinuteTimes.get(position) / 1000;
	}

	/**
	 * Ilość slotów
	 * 
	 * @return
	 */
	public int getFiftongItemsCount()
	{

		// One less than the number of five-minute slots; after setScrollList trims the list, that
		// is 2014 − 1 = 2013.
		return fiveMinuteTimes.size() - 1;
	}

	/* Ustawiam Listenera */
	public void setOnFiftiongMoveListener(OnFiftongMoveListener listener)
	{
		this.moveListener = listener;
	}

	/**
	 * Main setup entry point. It must follow setSize and runs once, because it appends to the time
	 * lists and adds child views and listeners each time it is called.
	 */
	public void setScrollList(RecyclerView scrollList)
	{
		// ustawienie zmiennych
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		// Both lists must exist before ratio is derived and before the views that bind them are
		// created.
		buildFiveMinuteTimes();
		buildQuarterHourTimes();

		lockListener = new TouchBlockingItemTouchListener();

		// przekazuję listę
		this.scrollList = scrollList;
		fiftongAdapter = (FiftongAdapter) this.scrollList.getAdapter();

		// stosunek liczby slotów 5-minutowych do 15-minutowych
		ratio = fiveMinuteTimes.size() / quarterHourTimes.size();

		// usuwam ratio - 1 ostatnich elementów
		for (int i = 0; i < ratio - 1; i++)
		{
			// Drops the last ratio − 1 five-minute slots (2016 → 2014), so the last quarter-hour
			// index, 671, maps to the last timeline index, 671 × 3 = 2013.
			fiveMinuteTimes.remove(fiveMinuteTimes.size() - 1);
		}

		// tworzę widoki
		createViews();

		// Listenery scrolla
		addScrollListeners();

		updateListMargin();
		setupTouchHandling();

		// Runs last because it uses the adapter, both lists and ratio.
		setStartPosition(latestPastTime);

	}

	public TimeLineView getFiftong()
	{
		return timeView;
	}

	public TimeLineView.TimeAdapter getFiftongAdapter()
	{
		return (TimeLineView.TimeAdapter) timeView.getAdapter();
	}


	// klasa do obsługi smoothScrollera, 
	protected static class SpeedyLinearLayoutManager extends LinearLayoutManager
	{

		/**
		 * Milliseconds per inch for smooth scrolls started by this manager; calculateSpeedPerPixel
		 * raises values below 100 to 100 and divides by densityDpi, so 500 at 320 dpi gives about
		 * 1.56 ms per pixel.
		 */
		public float scrollSpeed = 500f;

		// Constructors

		public SpeedyLinearLayoutManager(Context context)
		{
			super(context);
		}
		public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout)
		{
			super(context, orientation, reverseLayout);
		}
		public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
		{
			super(context, attrs, defStyleAttr, defStyleRes);
		}


		@Override
		public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position)
		{
			// A new scroller is built for each call, reading scrollSpeed through
			// calculateSpeedPerPixel.
			LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext())
			{
				@Override
				public PointF computeScrollVectorForPosition(int targetPosition)
				{
					return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
				}
				@Override
				protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
				{
					if (scrollSpeed < 100.0f)
					{
						scrollSpeed = 100.0f;
					}
					return scrollSpeed / displayMetrics.densityDpi;
				}
			};

			linearSmoothScroller.setTargetPosition(position);
			startSmoothScroll(linearSmoothScroller);
		}
	}


	/**
	 * Klasa do timeline
	 */

	protected class TimeLineView extends RecyclerView
	{

		/**
		 * Horizontal list of five-minute slots, with a SpeedyLinearLayoutManager so its smooth
		 * scrolls can run at a chosen speed.
		 */
		SpeedyLinearLayoutManager layoutManager;

		public TimeLineView()
		{
			super(context);
			setUp();
		}

		/**
		 * Konfiguracja listy
		 */
		private void setUp()
		{
			layoutManager = new SpeedyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			setClipToPadding(false);
			// These metrics are read but not used afterwards in setUp.
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

			setLayoutManager(layoutManager);
			setAdapter(new TimeAdapter());
		}

		public class TimeAdapter extends RecyclerView.Adapter<TimeAdapter.TimeViewHolder>
		{

			@Override
			public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{

				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fiftong_home, parent, false);
				return new TimeViewHolder(view);
			}

			@Override
			public void onBindViewHolder(TimeViewHolder holder, int position)
			{
				// Binds straight from fiveMinuteTimes, so the list must be built before this
				// adapter is laid out.
				holder.timeText.setText(TimeUtils.formatTime(fiveMinuteTimes.get(position)));
			}
			@Override
			public int getItemCount()
			{
				return fiveMinuteTimes.size();
			}

			@Override
			public int getItemViewType(int position)
			{
				// Each position is its own view type, so RecyclerView reuses a holder only for the
				// same position.
				return position;
			}

			public class TimeViewHolder extends RecyclerView.ViewHolder
			{

				View itemView;
				TextView timeText;

				public TimeViewHolder(View view)
				{
					super(view);

					itemView = view;
					timeText = (TextView) view.findViewById(R.id.item_fiftong_time);
				}
			}

		}
	}


	/**
	 * Lista slotów 15-minutowych
	 */
	protected class DayListView extends RecyclerView
	{
		/**
		 * Horizontal list of quarter-hour slots, built with the current screenWidth and cellWidth,
		 * so it must be created after both are set.
		 */
		public DayListView()
		{
			super(context);
			setUp();
		}

		/**
		 * Pierwsza pokazywana komórka
		 */
		public int getFirstShowCell()
		{
			return firstShowCell;
		}
		
		private void setUp()
		{
			SpeedyLinearLayoutManager layoutManager = new SpeedyLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
			setClipToPadding(false);
			// Padding of half the screen minus half a cell on each side lets the first and last
			// cells scroll to the center; for example, a 1080 px screen and a 120 px cell give 480
			// px on each side.
			setPadding(screenWidth / 2 - cellWidth / 2, 0, screenWidth / 2 - cellWidth / 2, 0);

			setLayoutManager(layoutManager);
			setAdapter(new DayAdapter());
			scrollToPosition(firstShowCell);
		}

		public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder>
		{

			@Override
			public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
			{

				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fiftong_home_wide, parent, false);
				return new DayViewHolder(view);
			}

			@Override
			public int getItemViewType(int position)
			{
				// As in the timeline, a distinct type for each position keeps holders tied to one
				// position.
				return position;
			}


			@Override
			public void onBindViewHolder(DayViewHolder holder, int position)
			{
				holder.timeText.setText(TimeUtils.formatTime(quarterHourTimes.get(position)));
			}
			@Override
			public int getItemCount()
			{
				return quarterHourTimes.size();
			}

			public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
			{

				View itemView;
				TextView timeText;

				public DayViewHolder(View view)
				{
					super(view);

					itemView = view;
					itemView.setOnClickListener(this);
					timeText = (TextView) view.findViewById(R.id.item_fiftong_time);
				}
				@Override
				public void onClick(View view)
				{
					// Smooth-scrolls this day list to the tapped cell; while it moves, its scroll
					// listener sets scrollSource to 2 and drags the timeline along by ratio.
					smoothScrollToPosition(getAdapterPosition());
				}
			}

		}
	}




	/**
	 * Obsługa scroll
	 */
	protected void setupTouchHandling()
	{

		// Intercepts every gesture on the external list; horizontal drags scroll the header lists
		// instead, while vertical drags are left to the list. It returns true only on cancel, so
		// the list keeps getting the other events.
		scrollList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
		{
			VelocityTracker velocityTracker = null;
			int downX = 0;
			int downY = 0;
			int lastX = 0;
			int lastY = 0;
			float velocityX;

			@Override
			public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent ev)
			{
				boolean drag = false;
				if (ev.getAction() == MotionEvent.ACTION_DOWN)
				{

					// While a finger is down, lockListener is attached to both header lists and
					// stops any fling they were running.
					dayList.addOnItemTouchListener(lockListener);
					timeView.addOnItemTouchListener(lockListener);

					dayList.stopScroll();
					timeView.stopScroll();
					dayList.stopNestedScroll();
					timeView.stopNestedScroll();


					// lastX and lastY keep the press position, while downX and downY move to each
					// event's position, so a move compares the press against the previous event.
					downX = (int) ev.getX();
					downY = (int) ev.getY();
					lastX = (int) ev.getX();
					lastY = (int) ev.getY();

					touchDownTime = System.currentTimeMillis();

					velocityX = 0;

					// Velocity tracking
					if (velocityTracker == null)
					{
						velocityTracker = VelocityTracker.obtain();
					}
					else
					{
						velocityTracker.clear();
					}
					velocityTracker.addMovement(ev);
				}
				if (ev.getAction() == MotionEvent.ACTION_MOVE)
				{
					// Horizontal wins only when the x distance is strictly larger than the y
					// distance; equal distances count as vertical.
					if (Math.abs((lastX - downX) * 100.0) > Math.abs((lastY - downY) * 100.0))
					{
						isHorizontalDrag = true;
						isVerticalDrag = false;
						setExpanded(true);
					}
					else
					{
						isVerticalDrag = true;
						isHorizontalDrag = false;
					}
					// Prevent clicks on drag
					if (Math.abs((double) (lastX - downX) / screenWidth * 100.0) > 1.0 && isHorizontalDrag)
					{
						fiftongAdapter.setEnabled(false);
					}
					else
					{
						fiftongAdapter.setEnabled(true);
					}
					// Scroll and track velocity
					if (!isVerticalDrag)
					{
						setExpanded(true);
						// The timeline moves three pixels for each day-list pixel, the same factor
						// as ratio for the lists built here; downX is still the previous position,
						// so each call applies only the latest delta.
						dayList.scrollBy(downX - (int) ev.getX(), 0);
						timeView.scrollBy((downX - (int) ev.getX()) * 3, 0);

						// Velocity
						velocityTracker.addMovement(ev);
						// Velocity is in pixels per second, and it is only tracked during
						// horizontal drags.
						velocityTracker.computeCurrentVelocity(1000);
						velocityX = velocityTracker.getXVelocity();
					}
					downX = (int) ev.getX();
					downY = (int) ev.getY();
				}

				if (ev.getAction() == MotionEvent.ACTION_UP)
				{
					// Prevent click on fast release
					if (System.currentTimeMillis() - touchDownTime < 10)
					{
						fiftongAdapter.setEnabled(false);
						postDelayed(restoreRunnable, 10);
					}

					if (!isVerticalDrag)
					{
						// Continue according to velocity
						if (Math.abs(velocityX) < 300)
						{
							snapToCell();
						}
						else if (velocityX / screenWidth < -13f)
						{
							// Sets the flag directly, without running setExpanded's animation.
							expanded = true;
							int currentDay = DateTime.now().getDayOfYear();
							int firstDay = ((LinearLayoutManager) dayList.getLayoutManager()).findFirstVisibleItemPosition();
							DateTime scrolledTo = new DateTime(quarterHourTimes.get(firstDay));
							// If the first visible day-list slot is today, from 11:00 to 19:59,
							// the flick jumps to index 80, which is today 20:00 (20 × 4 slots from
							// midnight), at the slowest clamped speed.
							if (currentDay == scrolledTo.getDayOfYear() && scrolledTo.getHourOfDay() < 20 && scrolledTo.getHourOfDay() > 10 )
							{
							        ((SpeedyLinearLayoutManager)dayList.getLayoutManager()).scrollSpeed = 100f;
									DateTime twentyOClock = new DateTime(scrolledTo.getYear(), scrolledTo.getMonthOfYear(), scrolledTo.getDayOfMonth(), 20, 0);
									int indexOf = 80;
									dayList.smoothScrollToPosition(indexOf);
							((SpeedyLinearLayoutManager)dayList.getLayoutManager()).scrollSpeed = 500f;
							} else
							{
								// A fling of −velocityX / 7 pixels: a −2100 px/s leftward drag
								// scrolls 300 px forward.
								dayList.smoothScrollBy((int) (velocityX / 7) * -1, 0);
							}
							
						}
						else
						{
							dayList.smoothScrollBy((int) (velocityX / 7) * -1, 0);
						}
					}
					else
					{
						snapToCell();
					}
					isVerticalDrag = false;
					timeView.removeOnItemTouchListener(lockListener);
					dayList.removeOnItemTouchListener(lockListener);
				}
				if (ev.getAction() == MotionEvent.ACTION_CANCEL)
				{
					// Prevent click on fast release
					if (System.currentTimeMillis() - touchDownTime < 10)
					{
						fiftongAdapter.setEnabled(false);
						postDelayed(restoreRunnable, 10);
					}

					// Claiming the gesture on cancel sends any later events to the empty
					// onTouchEvent.
					drag = true;
					// Reset velocity tracking
					velocityTracker.clear();
					isHorizontalDrag = false;
					isVerticalDrag = false;
					dayList.stopScroll();
					timeView.stopScroll();
					dayList.stopNestedScroll();
					timeView.stopNestedScroll();
					// Snaps the timeline to a cell, and both locks are then removed.
					snapToCell();
					timeView.removeOnItemTouchListener(lockListener);
					dayList.removeOnItemTouchListener(lockListener);
				}
				return drag;
			}

			@Override
			public void onTouchEvent(RecyclerView recyclerView, MotionEvent e)
			{

			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
			{

			}
		});
	}



	/**
	 * Swaps in another external list and adapter without re-adding the touch listener or margin;
	 * the adapter must extend FiftongAdapter.
	 */
	public void setRecyclerView(RecyclerView recyclerView)
	{
		scrollList = recyclerView;
		fiftongAdapter = (FiftongAdapter) scrollList.getAdapter();
		fiftongAdapter.notifyDataSetChanged();
	}

	protected void updateListMargin()
	{
		// The cast requires scrollList's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollList.getLayoutParams();
		layoutParams.topMargin = headerHeight;
		scrollList.setLayoutParams(layoutParams);
	}


	protected void addScrollListeners()
	{
		// The timeline drives the day list when scrollSource is 1, mapping its pixels down by
		// ratio.
		timeView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				if (dx != 0 || dy != 0)
				{
					// Simple callback
					if (moveListener != null)
					{
						moveListener.onScrolledBy(dx);
					}

					if (ratio != 1)
					{
						// Java's % and / truncate toward zero, so negative deltas add negative
						// remainders: dx −7 with ratio 3 gives a −2 px day-list step and a
						// remainder of −1.
						scrollRemainder = scrollRemainder + (dx % ratio);
					}

					if (scrollSource == 1)
					{
						// With ratio 3 and dx 7, the day list moves 2 px now; after three such
						// scrolls the remainder reaches 3, which adds one more pixel and resets it
						// to 0.
						dayList.scrollBy((dx / ratio), dy);

						if (Math.abs(scrollRemainder / ratio) > 0)
						{
							dayList.scrollBy((scrollRemainder / ratio), dy);
							if (ratio != 1)
							{
								scrollRemainder = scrollRemainder % ratio;
							}
						}
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
				{
					setExpanded(true);

					// Locks day-list touches once, when the timeline becomes the driver.
					if (scrollSource != 1)
					{
						dayList.addOnItemTouchListener(lockListener);
					}

					scrollSource = 1;
				}
				else if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					// On idle the source is cleared before snapToCell, whose smooth scroll can
					// make the timeline the source again.
					scrollSource = 0;

					dayList.removeOnItemTouchListener(lockListener);
					// Snap to cell on scroll end
					snapToCell();
				}
			}
		});

		dayList.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// Synchronizacja timeline z listą dni
				if (dx != 0 || dy != 0)
				{
					if (scrollSource == 2)
					{
						// The day list drives the timeline with the inverse mapping, one day-list
						// pixel to ratio timeline pixels.
						timeView.scrollBy((dx * ratio), dy);
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
				{
					setExpanded(true);

					if (scrollSource != 2)
					{
						timeView.addOnItemTouchListener(lockListener);
					}

					scrollSource = 2;
				}
				else if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					timeView.removeOnItemTouchListener(lockListener);
					scrollSource = 0;
					snapToCell();
				}
			}
		});
	}


	/**
	 * Child order is the drawing order: day list, then border, then the bubble frame, with the
	 * timeline added last so it is drawn on top.
	 */
	protected void createViews()
	{
		// Kosmetyczyne wyglądy timeline
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		dayList = new DayListView();
		addView(dayList, params);

		borderView = new View(context);
		LayoutParams borderParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DIM_ACTIVITY_SOFTGATE_BORDER_SIZE));
		// Places the border line just below the header row.
		borderParams.topMargin = headerHeight;
		borderView.setLayoutParams(borderParams);

		borderView.setBackgroundResource(R.color.mid_gray);

		addView(borderView);

		// Ramka fiftonga z własnym tłem
		params = new RelativeLayout.LayoutParams(cellWidth, headerHeight + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING));
		params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);

		fiftongFrame = new FrameLayout(context);
		fiftongFrame.setBackground(new ArrowBubbleDrawable(fiftongFrame, context, Color.parseColor("#E2E7ED")));
		addView(fiftongFrame, params);

		// Time

		params = new RelativeLayout.LayoutParams(cellWidth, headerHeight);
		params.addRule(CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.addRule(ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		timeView = new TimeLineView();

		addView(timeView, params);
	}

	public void setStrokeColor(int colorResource)
	{
		borderView.setBackgroundResource(colorResource);
	}

	public FrameLayout getFiftongView()
	{
		return fiftongFrame;
	}

	public void setFiftongDrawable(Drawable drawable)
	{
		fiftongFrame.setBackground(drawable);
	}

	/**
	 * Reads the first visible timeline holder and aligns the timeline to it or to the next item,
	 * so scrolling ends on a whole five-minute slot.
	 */
	public void snapToCell()
	{
		View item = timeView.findViewHolderForAdapterPosition(((LinearLayoutManager) timeView.getLayoutManager()).findFirstVisibleItemPosition()).itemView;
		// An item shifted by half a cell or more goes to the next position; with cellWidth 120, an
		// x of −70 moves to the next item and −50 stays.
		if (Math.abs(item.getX()) >= (cellWidth / 2) && timeView.getAdapter().getItemCount() >= ((LinearLayoutManager) timeView.getLayoutManager())
				.findFirstVisibleItemPosition() + 1)
		{
			timeView.smoothScrollToPosition(((LinearLayoutManager) timeView.getLayoutManager()).findFirstVisibleItemPosition() + 1);
		}
		else
		{
			timeView.smoothScrollToPosition(((LinearLayoutManager) timeView.getLayoutManager()).findFirstVisibleItemPosition());
		}

		// An x of 0 means the timeline is already aligned, so the frame collapses, which reports
		// the selection.
		if (item.getX() == 0)
		{
			setExpanded(false);
		}

		// Also collapses when the last visible position equals the list size.
		if (((LinearLayoutManager) timeView.getLayoutManager()).findLastVisibleItemPosition() == fiveMinuteTimes.size())
		{
			setExpanded(false);
		}
	}

	/**
	 * Animates the frame between its resting and enlarged sizes over 100 ms, and scales the
	 * timeline between 1 and 1.1 in parallel.
	 */
	protected void setExpanded(boolean expanded)
	{

		if (this.expanded != expanded)
		{
			this.expanded = expanded;

			if (expanded)
			{
				if (!animating)
				{
					animating = true;
					LayoutParams params = (LayoutParams) fiftongFrame.getLayoutParams();
					// The height goes from headerHeight + spacing to that plus half a spacing;
					// with 100, 16 and 8 that is 116 → 124.
					ValueAnimator valueAnimator = ValueAnimator.ofInt(headerHeight + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
							headerHeight + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING)
									+ getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF));
					valueAnimator.addUpdateListener(HomeExpandFrameUpdater.create(this, params));

					valueAnimator.addListener(new AnimatorListenerAdapter()
					{

						@Override
						public void onAnimationEnd(Animator animation)
						{
							super.onAnimationEnd(animation);

							// The hardware layer lasts only for the animation.
							fiftongFrame.setLayerType(View.LAYER_TYPE_NONE, null);
						}




						@Override
						public void onAnimationStart(Animator animation)
						{
							super.onAnimationStart(animation);

							fiftongFrame.setLayerType(View.LAYER_TYPE_HARDWARE, null);

							ObjectAnimator puSizeAnimX = new ObjectAnimator();
							ObjectAnimator puSizeAnimY = new ObjectAnimator();
							puSizeAnimX = ObjectAnimator.ofFloat(timeView, "scaleX", 1f, 1.1f);
							puSizeAnimY = ObjectAnimator.ofFloat(timeView, "scaleY", 1f, 1.1f);
							AnimatorSet puAnimSet = new AnimatorSet();
							puAnimSet.playTogether(puSizeAnimX, puSizeAnimY); // powiększa o 10%
							puAnimSet.setDuration(100);
							puAnimSet.start();

						}
					});

					valueAnimator.setDuration(100);
					valueAnimator.start();
				}
			}
			else
			{
				if (animating)
				{
					animating = false;
					LayoutParams params = (LayoutParams) fiftongFrame.getLayoutParams();
					// The reverse animation, from the enlarged height back to the resting one.
					ValueAnimator valueAnimator = ValueAnimator.ofInt(headerHeight + getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING)
							+ getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF), headerHeight
							+ getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING));
					valueAnimator.addUpdateListener(HomeFrameUpdater.create(this, params));

					valueAnimator.addListener(new AnimatorListenerAdapter()
					{

						@Override
						public void onAnimationStart(Animator animation)
						{
							super.onAnimationStart(animation);

							fiftongFrame.setLayerType(View.LAYER_TYPE_HARDWARE, null);

							ObjectAnimator puSizeAnimX = new ObjectAnimator();
							ObjectAnimator puSizeAnimY = new ObjectAnimator();
							puSizeAnimX = ObjectAnimator.ofFloat(timeView, "scaleX", 1.1f, 1f);
							puSizeAnimY = ObjectAnimator.ofFloat(timeView, "scaleY", 1.1f, 1f);
							AnimatorSet puAnimSet = new AnimatorSet();
							puAnimSet.playTogether(puSizeAnimX, puSizeAnimY);
							puAnimSet.setDuration(100);
							puAnimSet.start();
						}

						@Override
						public void onAnimationEnd(Animator animation)
						{
							super.onAnimationEnd(animation);

							fiftongFrame.setLayerType(View.LAYER_TYPE_NONE, null);

							if (moveListener != null)
							{
								// Reports the first visible timeline slot in seconds once the
								// frame has settled.
								moveListener.onTimeSelected(fiveMinuteTimes.get(((LinearLayoutManager) timeView.getLayoutManager())
										.findFirstVisibleItemPosition()) / 1000);
							}

							scrollList.post(HomeLayoutRunnable.create(FiftongViewHome.this));
							if (fiftongAdapter != null)
							{

								fiftongAdapter.setEnabled(true);
							}
						}


					});

					valueAnimator.setDuration(100);
					valueAnimator.start();
					// Reapplies the frame's current params right after the collapse starts.
					fiftongFrame.setLayoutParams(params);
				}
			}
		}
	}


	/**
	 * Copies the selected timeline slot to the external adapter as seconds.
	 */
	void applyHomeLayout()
	{
		/*
		 * aktualizacja czasu w adapterze
		 */
		if (fiftongAdapter != null)
		{
			fiftongAdapter.setTimestamp(fiveMinuteTimes.get(((LinearLayoutManager) timeView.getLayoutManager()).findFirstVisibleItemPosition()) /
					1000);
		}
	}

	/**
	 * The width grows twice as much as the height above its resting value: at 124, with header 100
	 * and spacing 16, the width is cellWidth + 16.
	 */
	void applyFrameExpandAnimation(RelativeLayout.LayoutParams params, ValueAnimator animation)
	{
		int animatedValue = (int) animation.getAnimatedValue();
		// Width update
		int spacing = getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING);
		params.width = cellWidth + ((animatedValue - headerHeight - spacing) * 2);
		params.height = animatedValue;

		fiftongFrame.setLayoutParams(params);
	}
	/**
	 * Same size formula as the expand update; at the resting height of headerHeight + spacing the
	 * width returns to cellWidth.
	 */
	void applyFrameAnimation(RelativeLayout.LayoutParams params, ValueAnimator animation)
	{
		int animatedValue = (int) animation.getAnimatedValue();
		// Width update
		int spacing = getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING);
		params.width = cellWidth + ((animatedValue - headerHeight - spacing) * 2);
		params.height = animatedValue;

		fiftongFrame.setLayoutParams(params);
	}

}
