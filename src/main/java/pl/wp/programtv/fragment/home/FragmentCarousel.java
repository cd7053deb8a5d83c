/*
 * Builds and drives a home-screen pager of cards: a sponsored card when the host has an advert, a
 * Videostar card, upcoming favourite programs, reminders, filtered recommendations and a closing
 * "more" card. Three Realm queries feed rebuildItems, which rebuilds the card list from scratch.
 * updateView then pushes that list into the adapter or, when it is empty, swaps the pager for a
 * loading or error panel. Local broadcasts drive refreshes, auto-swipe scheduling and
 * cancellation, advert arrival and sync status, while Realm change listeners rebuild the list when
 * a query's size changes.
 */
package pl.wp.programtv.fragment.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.statistics.AnalyticsHelper;
import pl.wp.programtv.adapters.MainPagerAdapter;
import pl.wp.programtv.componets.IconPageIndicatorArrows;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.type.SponsoredItemType;
import pl.wp.programtv.data.type.VideostarItemType;
import pl.wp.programtv.data.type.MoreItemType;
import pl.wp.programtv.data.type.ProgramItemType;
import pl.wp.programtv.data.type.RecommendedItemType;
import pl.wp.programtv.data.type.ItemType;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.fragment.base.BaseCarouselFragment;
import pl.wp.programtv.logging.DataSyncStatus;
import pl.wp.programtv.old.R;

/**
 * Home carousel of favourites, reminders and recommended programs, with an optional sponsored
 * card, the Videostar card and a "more" card, auto-advanced by broadcast-triggered swipes.
 */
public class FragmentCarousel extends BaseCarouselFragment {

	/**
	 * Live Realm query results; loadData replaces them and observeChanges attaches the
	 * size-watching listeners that onDestroy removes.
	 */
	private RealmResults<Program> favourites;
	private RealmResults<Reminder> reminders;
	private RealmResults<Recommended> recommendedPrograms;

	/**
	 * Current card list, rebuilt from scratch by rebuildItems; null before the first rebuild and
	 * empty when no activity is attached, and updateView treats both as no content.
	 */
	private List<ItemType> items;

	/**
	 * The swipe and refresh receivers are registered from onResume to onPause, the schedule
	 * receiver from onStart to onStop, and the sync and advert receivers from onResume until
	 * onDestroy.
	 */
	private BroadcastReceiver refreshReceiver;
	private BroadcastReceiver scheduleReceiver;
	private BroadcastReceiver removeSwipesReceiver;
	private BroadcastReceiver swipeNowReceiver;
	private BroadcastReceiver adLoadedReceiver;
	private BroadcastReceiver dataSyncingReceiver;
	private BroadcastReceiver dataUpdatedReceiver;

	private ViewPager pager;
	private RelativeLayout statusView;
	private ImageView errorView;
	private ImageView loadingView;
	private IconPageIndicatorArrows pageIndicator;
	private MainPagerAdapter pagerAdapter;
	/**
	 * Epoch millis of the last reload in onResume; because it starts at 0, the first onResume
	 * always reloads even though initViews has already loaded once.
	 */
	private long lastRefresh;
	/**
	 * True while the loading or error panel replaces the pager; the sync receivers and Realm
	 * listeners touch the panel or call updateView only when this is set.
	 */
	private boolean statusVisible;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Pending delayed swipe posted on the pager, kept so cancelAutoSwipe can remove it.
	 */
	private Runnable autoSwipeRunnable;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_carousel;
	}

	@Override
	public void initViews(LayoutInflater inflater, View rootView) {
		// Order matters: setupPager's rebuild reads the Realm results and the pager and indicator
		// fields, so both earlier calls must run first.
		bindViews();
		loadData();
		setupPager();
	}

	private void bindViews() {
		pager = (ViewPager) rootView.findViewById(R.id.viewPager);
		pageIndicator = (IconPageIndicatorArrows) rootView.findViewById(R.id.icon_page_indicator);
		statusView = (RelativeLayout) rootView.findViewById(R.id.fragment_carousel_status_view);
		errorView = (ImageView) rootView.findViewById(R.id.fragment_carousel_status_error);
		loadingView = (ImageView) rootView.findViewById(R.id.fragment_carousel_status_loading);

		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				rebuildItems();
				pageIndicator.setViewPager(pager);
				updateView();
			}
		};
		scheduleReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				scheduleAutoSwipe();
			}
		};
		swipeNowReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				swipeToNext();
			}
		};
		removeSwipesReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				cancelAutoSwipe();
			}
		};
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				AnalyticsHelper.analSendEvent("event_karuzela", "swype");
				cancelAutoSwipe();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		adLoadedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// After an ad loads, the rebuild puts the sponsored card at index 0, and the pager
				// then scrolls there with animation.
				rebuildItems();
				updateView();
				pager.setCurrentItem(0, true);
			}
		};
		dataSyncingReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Acts only while the status panel is up, switching it to the spinner; a sync that
				// starts while content is showing is ignored.
				if (statusVisible) {
					showLoading();
				}
			}
		};
		dataUpdatedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// While the panel is still up after an update, it switches to the error image; the
				// Realm listeners are what call updateView when query sizes change.
				if (statusVisible) {
					showError();
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(removeSwipesReceiver, new IntentFilter("pl.wp.programtv.fragment.home.REMOVE_SCHEDULED_SWIPES"));
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("pl.wp.programtv.fragment.home.REFRESH_NOW"));
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(swipeNowReceiver, new IntentFilter("pl.wp.programtv.fragment.home.SWIPE_NOW"));
		// onPause leaves these three registered, so unregistering first keeps each registered once
		// across repeated resumes.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataSyncingReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataUpdatedReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(adLoadedReceiver);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(dataSyncingReceiver, new IntentFilter("pl.wp.programtv.service.UpdateDataFromApiService.DATA_SYNCHRONIZING"));
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(dataUpdatedReceiver, new IntentFilter("pl.wp.programtv.service.UpdateDataFromApiService.DATA_UPDATED"));
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(adLoadedReceiver, new IntentFilter("actionCarouselAdLoaded"));
		pager.addOnPageChangeListener(pageChangeListener);
		// Reload the data at most once an hour
		if ((System.currentTimeMillis() - lastRefresh) > (60 * 60 * 1000)) {
			// 60 * 60 * 1000 is 3,600,000 ms; the reload replaces the Realm results and rebuilds
			// the cards, and updateView below runs on every resume either way.
			lastRefresh = System.currentTimeMillis();
			loadData();
			rebuildItems();
		}
		updateView();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only the three receivers from onResume are dropped here; the sync and advert receivers
		// stay until onDestroy.
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeSwipesReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(swipeNowReceiver);
		pager.removeOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(scheduleReceiver, new IntentFilter("pl.wp.programtv.fragment.home.SCHEDULE_SWIPE"));
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(scheduleReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removing the Realm listeners stops rebuildItems from running for this fragment after it
		// is destroyed.
		favourites.removeChangeListeners();
		reminders.removeChangeListeners();
		recommendedPrograms.removeChangeListeners();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataUpdatedReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dataSyncingReceiver);
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(adLoadedReceiver);
	}

	private void loadData() {
		// Queries run at call time against the default Realm, so their now-based start bound is
		// fixed when they load, and fresh listeners are attached to the new results.
		Realm realm = Realm.getDefaultInstance();
		favourites = queryFavourites(realm);
		reminders = queryReminders(realm);
		recommendedPrograms = Recommended.getFilteredRecommendeds(realm);
		observeChanges();
	}

	private void setupPager() {
		// Keeps up to two pages on each side of the current one alive.
		pager.setOffscreenPageLimit(2);

		// Creates an adapter only when the pager has none.
		if (pager.getAdapter() == null) {
			pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
			pager.setAdapter(pagerAdapter);
		}

		rebuildItems();
		pageIndicator.setViewPager(pager);
		updateView();
	}

	private void rebuildItems() {
		// A fresh list on each call, so removed favourites or reminders drop out; with no activity
		// attached it stays empty and updateView shows the loading or error panel.
		items = new ArrayList<>();

		if (getActivity() != null) {
			// Precondition: the activity implements CarouselHost, or this cast throws
			// ClassCastException.
			if (((CarouselHost) getActivity()).getAdvert() != null) {
				// Order fixes page order: sponsored card (only with an ad), Videostar card,
				// favourites, reminders, recommended, then the "more" card.
				addIfAbsent(items, new SponsoredItemType());
			}

			addIfAbsent(items, new VideostarItemType());

			// addIfAbsent skips any card equal to one already in the list, by the item types'
			// equals, so the first occurrence keeps its place.
			addFavourites(items);
			addReminders(items);
			addRecommended(items);
			// The "more" card is added only when day 1 has filtered recommendations.
			if (Recommended.getFilteredRecommendedsForDay(Realm.getDefaultInstance(), 1).size() > 0) {
				addIfAbsent(items, new MoreItemType());
			}
		}
	}

	public void updateView() {
		// With no cards, the sync state picks the panel: state 2 shows the spinner, and any other
		// value shows the error image.
		if (items == null || items.isEmpty()) {
			if (DataSyncStatus.getSyncState() == 2) {
				showLoading();
			} else {
				showError();
			}
		} else {
			// Pages go to the adapter first, then the indicator refreshes and the pager replaces
			// the panel.
			pagerAdapter.setPages(items);
			pageIndicator.refresh();
			showContent();
		}
	}

	/**
	 * Each status method sets statusVisible so that receivers and listeners know the panel is up.
	 */
	private void showLoading() {
		statusVisible = true;
		pager.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}

	private void showError() {
		statusVisible = true;
		pager.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Only hides the panel; the error and loading images keep their last visibility inside it.
	 */
	private void showContent() {
		statusVisible = false;
		pager.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.GONE);
	}

	private void scheduleAutoSwipe() {
		// Removing any earlier pending swipe first means at most one is queued; it runs on the UI
		// thread after 5000 ms.
		cancelAutoSwipe();
		autoSwipeRunnable = new Runnable() {
			@Override
			public void run() {
				swipeToNext();
			}
		};
		pager.postDelayed(autoSwipeRunnable, 5000L);
	}

	public int getPagerHeight() {
		// Returns 0 until the pager has been laid out.
		return pager.getHeight();
	}

	private void swipeToNext() {
		cancelAutoSwipe();
		// Wraps to the first page: with 5 pages and page 4 showing, next is 5, which is not below
		// 5, so it becomes 0.
		int itemCount = pager.getAdapter().getCount();
		int nextPosition = pager.getCurrentItem() + 1;

		if (nextPosition >= itemCount) {
			nextPosition = 0;
		}

		pager.setCurrentItem(nextPosition);
	}

	private void cancelAutoSwipe() {
		// Removes only the runnable last stored by scheduleAutoSwipe.
		pager.removeCallbacks(autoSwipeRunnable);
	}

	private <T> void addIfAbsent(List<T> list, T element) {
		// A linear contains check, so building n cards costs on the order of n squared equals
		// calls.
		if (!list.contains(element)) {
			list.add(element);
		}
	}

	private void addRecommended(List<ItemType> items) {
		for (Recommended recommended : recommendedPrograms) {
			// Skips objects that Realm reports as deleted or not yet loaded; the same check guards
			// reminders and favourites.
			if (recommended.isValid() && recommended.isLoaded()) {
				RecommendedItemType type = new RecommendedItemType(recommended);
				addIfAbsent(items, type);
			}
		}
	}

	private void addReminders(List<ItemType> items) {
		for (Reminder reminder : reminders) {
			if (reminder.isValid() && reminder.isLoaded()) {
				Program program = reminder.getProgram();
				// A reminder without a linked program adds no card.
				if (program != null) {
					ProgramItemType type = new ProgramItemType(program);
					addIfAbsent(items, type);
				}
			}
		}
	}

	private void addFavourites(List<ItemType> items) {
		for (Program program : favourites) {
			if (program.isValid() && program.isLoaded()) {
				ProgramItemType type = new ProgramItemType(program);
				addIfAbsent(items, type);
			}
		}
	}

	private void observeChanges() {
		favourites.addChangeListener(new RealmChangeListener<RealmResults<Program>>() {
			// Each listener keeps its own last size, starting at 0; only size changes trigger a
			// rebuild, so edits that keep the count are ignored.
			private int lastSize;

			@Override
			public void onChange(RealmResults<Program> results) {
				// Results that Realm reports as invalid are ignored.
				if (results.isValid()) {
					if (results.size() != lastSize) {
						Log.d("FragmentCarousel", "mFavourites onChange: new elements size: " + results.size());
						lastSize = results.size();
						rebuildItems();
						// The card list is always rebuilt, but the view refreshes only while the
						// panel is up, so a visible carousel keeps its adapter pages until the
						// next updateView.
						if (statusVisible) {
							updateView();
						}
					}
				}
			}
		});
		reminders.addChangeListener(new RealmChangeListener<RealmResults<Reminder>>() {
			// Same size-only rule as the favourites listener, applied to reminders.
			private int lastSize;

			@Override
			public void onChange(RealmResults<Reminder> results) {
				if (results.isValid()) {
					if (results.size() != lastSize) {
						Log.d("FragmentCarousel", "reminders onChange: new elements size: " + results.size());
						lastSize = results.size();
						rebuildItems();
						if (statusVisible) {
							updateView();
						}
					}
				}
			}
		});
		recommendedPrograms.addChangeListener(new RealmChangeListener<RealmResults<Recommended>>() {
			private int lastSize;

			@Override
			public void onChange(RealmResults<Recommended> results) {
				// Unlike the other two, this one checks for a non-empty result instead of
				// validity, so shrinking to zero never triggers a rebuild.
				if (results.size() > 0) {
					if (results.size() != lastSize) {
						Log.d("FragmentCarousel", "mRecommendedPrograms onChange: new elements size: " + results.size());
						lastSize = results.size();
						rebuildItems();
						if (statusVisible) {
							updateView();
						}
					}
				}
			}
		});
	}

	private RealmResults<Reminder> queryReminders(Realm realm) {
		// Reminders starting from now up to, but not including, today's start plus one day and
		// four hours; with 86400 s days and 3600 s hours, the bound is today's start + 100800 s.
		return realm.where(Reminder.class)
				.lessThan("startTime", TimeUtils.todayStartSeconds() + TimeUtils.daySeconds() + TimeUtils.hourSeconds() * 4L)
				.greaterThanOrEqualTo("startTime", TimeUtils.nowSeconds())
				.findAll();
	}

	private RealmResults<Program> queryFavourites(Realm realm) {
		// Uses the same window as the reminders, limited to programs with userRating 1 and sorted
		// by start time, which sets the order of the favourite cards.
		return realm.where(Program.class)
				.greaterThanOrEqualTo("startTime", TimeUtils.nowSeconds())
				.lessThan("startTime", TimeUtils.todayStartSeconds() + TimeUtils.daySeconds() + TimeUtils.hourSeconds() * 4L)
				.equalTo("userRating", 1)
				.findAllSorted("startTime");
	}

	/**
	 * Contract the hosting activity must implement; a null or non-null getAdvert result decides
	 * whether the sponsored card leads the carousel.
	 */
	public interface CarouselHost {
		void reloadAdvert();

		SaggitariusAdvert getAdvert();
	}
}
