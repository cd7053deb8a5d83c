/*
 * Supplies the home screen's filter row as ready-made views. The row holds a my-list item, a
 * recommended item, then one item per Realm category sorted by lastUse descending; a recent
 * category and a featured category are lifted out and put back at set positions. getView returns
 * the stored views directly, and clicks are passed to each item's own onClick. refresh rebuilds
 * the list but keeps an advert row at index 0. When showAdvert is set, refresh also requests an
 * advert, and a matching response puts an image item at index 0 that opens a station or its
 * programs.
 */
package pl.wp.programtv.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;
import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.Content;
import pl.melnolia.saggitarius.utils.AdBundle;
import pl.melnolia.saggitarius.utils.OnAdBundle;
import pl.wp.programtv.activity.home.ActivityAdvert;
import pl.wp.programtv.activity.station.ActivityStation;
import pl.wp.programtv.componets.filter.CategoryFilterItem;
import pl.wp.programtv.componets.filter.FilterItemView;
import pl.wp.programtv.componets.filter.ImageFilterItem;
import pl.wp.programtv.componets.filter.MyListFilterItem;
import pl.wp.programtv.componets.filter.RecommendedFilterItem;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Station;
import pl.wp.programtv.helpers.adverts.AdvertDisplay;

public class AdapterHomeFilter extends BaseAdapter implements AdapterView.OnItemClickListener
{

	private ArrayList<FilterItemView> items = new ArrayList<FilterItemView>();
	private RealmResults<Category> categories;
	private Context context;
	private CategoryFilterItem recentItem;
	private CategoryFilterItem featuredItem;
	private boolean showAdvert;
	private MyListFilterItem myListItem;

	public AdapterHomeFilter(Context context, boolean showAdvert)
	{
		this.context = context;
		this.showAdvert = showAdvert;
		refresh();
	}

	public void refresh()
	{
		// hasAdvertItem() checks whether index 0 has type 1. If it does, that advert row is kept
		// and everything after it is rebuilt. Otherwise the whole list is cleared.
		if(!hasAdvertItem())
		{
			items.removeAll(items);
		}
		else
		{
			if (!items.isEmpty())
			{
				int startPos = 1;
				// Clears from index 1 to the end, keeping only the advert row.
				if (items.size() > 0) items.subList(startPos, items.size()).clear();
			}
		}
		addMyListItem();
		addRecommendedItem();
		addCategoryItems();
		notifyDataSetChanged();
		if (showAdvert) loadAdvert();
	}

	public Point getCurrentPosition() {
		// Before any my-list item exists, an empty Point (0, 0) is returned.
		return myListItem != null ? myListItem.getCurrentPosition() : new Point();
	}

	private void addRecommendedItem()
	{
		items.add(new RecommendedFilterItem(context));
	}

	private void addMyListItem()
	{
		myListItem = new MyListFilterItem(context);
		items.add(myListItem);
	}

	private void addCategoryItems()
	{
		categories = queryCategories();
		recentItem = null;
		for (int i = 0; i < categories.size(); i++)
		{
			CategoryFilterItem item = new CategoryFilterItem(context, categories.get(i));
			// Rules, in order: the first category becomes recent if lastUse is above 0; a type 4
			// item becomes featured; the first type 5 item becomes recent if none is set yet.
			// Every other category is added as a fresh CategoryFilterItem. Because the query sorts
			// by lastUse descending, index 0 is the most recently used category.
			if (i == 0 && categories.get(i).getLastUse() > 0)
				recentItem = item;
			else if (item.getType() == 4)
				featuredItem = item;
			else if (item.getType() == 5
					&& recentItem == null)
				recentItem = item;
			else items.add(new CategoryFilterItem(context, categories.get(i)));
		}
		placeSpecialItems();
	}

	private void placeSpecialItems()
	{
		// -1 means append at the end. A fixed index is used only when the list is long enough. For
		// example, with an advert and 5 rows, recentItem goes to index 3 and featuredItem to index
		// 4.
		int featuredPos = -1;
		int recentPos = -1;
		if (hasAdvertItem())
		{
			if (items.size() > 3)
			{
				if (featuredItem != null && recentItem != null
						&& !featuredItem.getCategory().getName().equals(recentItem.getName()))
				{
					recentPos = 3;
					featuredPos = 4;
				}
				else
				{
					recentPos = 3;
				}
			}
		}
		else
		{
			if (items.size() > 2)
			{
				if (featuredItem != null && recentItem != null
						&& !featuredItem.getCategory().getName().equals(recentItem.getName()))
				{
					// Both use index 2. Recent goes in first and featured is then inserted before
					// it, giving my list, recommended, featured, recent, then the rest.
					recentPos = 2;
					featuredPos = 2;
				}
				else
				{
					recentPos = 2;
				}
			}
		}
		if (recentItem != null)
		{
			if (recentPos != -1) items.add(recentPos, recentItem);
			else items.add(recentItem);
		}
		if (featuredItem != null
				&& (recentItem == null || !featuredItem.getCategory().getName().equals(recentItem.getCategory().getName())))
		{
			if (featuredPos != -1) items.add(featuredPos, featuredItem);
			else items.add(featuredItem);
		}
	}

	private boolean hasAdvertItem()
	{
		// Type 1 at index 0 marks the advert row. refresh() and insertAdvertItem() both depend on
		// this check.
		return !this.items.isEmpty() && this.items.get(0).getType() == 1;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is ignored because every row is a persistent view held in items.
		return items.get(position);
	}

	public RealmResults<Category> queryCategories()
	{
		// Sorting by lastUse descending puts the most recently used category first, and
		// addCategoryItems relies on that for index 0.
		return Realm.getDefaultInstance().where(Category.class).findAllSorted("lastUse", Sort.DESCENDING);
	}

	private void insertAdvertItem(ImageFilterItem item)
	{
		// Nothing is inserted into an empty list, or when an advert row is already at index 0, so
		// a repeated advert response adds no second row.
		if (!items.isEmpty() && items.get(0).getType() != 1)
		{
			items.add(0, item);
			if (items.contains(recentItem) && featuredItem != null)
			{
				if(recentItem != null)
				{
					if (!featuredItem.getCategory().getName().equals(recentItem.getName()))
					{
						// Inserting at 0 shifted every row by one. Featured is moved to index 4,
						// matching placeSpecialItems' layout with an advert, or to the end when
						// the list is shorter.
						items.remove(featuredItem);
						if (items.size() > 4) items.add(4, featuredItem);
						else items.add(featuredItem);
					}
				}
				else
				{
					if (items.size() > 4) items.add(4, featuredItem);
					else items.add(featuredItem);
				}
			}
		}
	}

	private void loadAdvert()
	{
		// The Rx subscription passes each emitted bundle to onAdLoaded, while errors and
		// completion are only logged.
		SaggitariusAdvert.SagittaRXiusAdvert(
				new AdBundle.Builder()
						.withSiteUrl("https://tv.portal.example")
						.withContentArray(new ArrayList<>())
						.withWidth(300)
						.withHeight(300)
						.withContext(context)
						.withRekId(235025)
						.withSlotsConfig(AdvertDisplay.homeSlotsConfig)
						.build())
				.subscribe(o -> onAdLoaded((OnAdBundle) o),
						o -> Log.e("AdapterHomeFilter", "loadAdvert: error!",(Throwable) o),
						() -> Log.d("AdapterHomeFilter", "loadAdvert: completed!"));
	}

	void onAdLoaded(OnAdBundle bundle)
	{
		// Acts only on the "071" slot, and only when every object down to the content icon is
		// present, because showAdvertIcon reads that chain without checks.
		if(bundle.getSlot().equals("071")
				&& bundle.getSaggitariusAdvert() != null
				&&bundle.getSaggitariusAdvert().getResponse() != null
				&& bundle.getSaggitariusAdvert().getResponse().getSlots() != null
				&& bundle.getSaggitariusAdvert().getResponse().getSlots().get("071") != null
				&& bundle.getSaggitariusAdvert().getResponse().getSlots().get("071").getContent() != null
				&& bundle.getSaggitariusAdvert().getResponse().getSlots().get("071").getContent().getIcon() != null)
		{
			showAdvertIcon(bundle.getSaggitariusAdvert());
			notifyDataSetChanged();
			Log.d("AdapterHomeFilter", "loadedAdvert slot: " + bundle.getSlot());
		}
	}

	private void showAdvertIcon(SaggitariusAdvert saggitariusAdvert)
	{
		Content content = saggitariusAdvert.getResponse().getSlots().get("071").getContent();
		String url = content.getIcon();

		int stationId = content.getStationId();

		insertAdvertItem(new ImageFilterItem(context, url, Color.BLACK, item -> openStationOrPrograms(stationId, content, item)));
	}

	void openStationOrPrograms(int stationId, Content content, ImageFilterItem item)
	{
		// If the station is not stored in Realm, the click does nothing. Otherwise the station
		// screen opens when the advert lists no program ids or none of them are stored. If at
		// least one is stored, ActivityAdvert gets the full id list.
		if (findStation(stationId) != null)
		{
			if (content.getProgramIds() == null
					|| content.getProgramIds().size() == 0
					|| !hasPrograms(content.getProgramIds()))
			{
				ActivityStation.start(context, stationId);
			}
			else
			{
				ActivityAdvert.start(context, stationId, content.getStationName(), content.getProgramIds());
			}
		}

	}

	private boolean hasPrograms(List<Integer> programs)
	{
		// Returns true at the first id found in Realm; an empty list gives false.
		for (Integer id : programs)
		{
			Program program = Realm.getDefaultInstance().where(Program.class)
					.equalTo("id", id)
					.findFirst();
			if (program != null) return true;
		}
		return false;
	}

	private Station findStation(int stationId)
	{
		return Realm.getDefaultInstance().where(Station.class).equalTo("sid", stationId).findFirst();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each item handles its own click, and the clicked row view is passed through.
		items.get(position).onClick(view);
	}

}
