/*
 * Holds what the player will play next as two FIFO lists, with ad creatives ahead of content
 * clips, and can be parcelled. setVastData flattens parsed VAST ads into the ads list, while
 * setClips and addItem append to the lists. getNextItem drains ads before any clip, and
 * insertAtHead puts an item back in front. getFirstItem, getFirstClip and checkNextItemType only
 * peek. The getters return the live lists, not copies.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import pl.melnolia.saggitarius.pojo.clip.Clip;
import pl.melnolia.saggitarius.pojo.vast.AdData;
import pl.melnolia.saggitarius.pojo.vast.Creative;
import pl.melnolia.saggitarius.pojo.vast.Impression;
import pl.melnolia.saggitarius.pojo.vast.VastAdData;

public class PlaybackQueue implements Parcelable {
	
	private LinkedList<Creative> mAdsQueue = new LinkedList<Creative>();
	private LinkedList<Clip> mClips;
	
	public PlaybackQueue() {
		mClips = new LinkedList<Clip>();
	}
	
	public LinkedList<Creative> getAdsQueue()
	{
		return mAdsQueue;
	}
	
	public LinkedList<Clip> getClipsQueue()
	{
		return mClips;
	}
	
	
	public void setVastData(final VastAdData vastData)
	{
		// Ads are walked in ascending lexicographic order of their ids, so "ad10" comes before
		// "ad2"; creatives within one ad follow the HashMap's iteration order.
		TreeMap<String, AdData> adData = new TreeMap<String, AdData>(new Comparator<String>() {
				            @Override
				            public int compare(String lhs, String rhs) {
				                return lhs.compareTo(rhs);
				            }
				        });
		adData.putAll(vastData.getAds());
		
		for (Map.Entry<String, AdData> entry : adData.entrySet()) {
			AdData adDataValue = entry.getValue();
			String adSystem = adDataValue.getAdSystem();
			String adTitle = adDataValue.getAdTitle();
			String desc = adDataValue.getDescription();
			HashMap<String, Creative> creatives = adDataValue.getCreatives();
			ArrayList<Impression> impressions = adDataValue.getImpressions();
			
			for (Map.Entry<String, Creative> ceretiveEntry : creatives.entrySet()) {
				Creative creative = ceretiveEntry.getValue();
				creative.setAdSystem(adSystem);
				creative.setAdTitle(adTitle);
				creative.setDescription(desc);
				// Only the first creative queued for each ad gets that ad's impressions; nulling
				// the local stops them being attached to the rest.
				if (impressions != null) {
					creative.setImpressions(impressions);
					impressions = null;
				}
				mAdsQueue.add(creative);
			}
		}
	}
	
	public void setClips(ArrayList<Clip> clips)
	{
		mClips.addAll(clips);
	}
	
	public void clearClips()
	{
		mClips.clear();
	}
	
	public QueueItem getNextAd() {
		// poll yields null on an empty ads list, and that null is still wrapped rather than
		// returned as null.
		return new QueueItem(mAdsQueue.poll());
	}
	
	public QueueItem getNextClip()
	{
		Clip clip = mClips.poll();
		return clip != null ? new QueueItem(clip) : null;
	}
	
	public QueueItem getNextItem()
	{
		QueueItem nextItem = getNextAd();
		// A missing item or a missing type moves on to clips; an Unknown ad is dropped and the
		// method recurses, so a run of Unknown ads is skipped within one call.
		if (nextItem == null || nextItem.getType() == null) {
			nextItem = getNextClip();
		} else if (nextItem.getType().equals(ReturnType.Unknown)) {
			nextItem = getNextItem();
		}
		return nextItem;
	}
	
	public QueueItem getFirstItem()
	{
		// Peeks without removing: the head of the ads list if there is one, otherwise the head of
		// the clips list, otherwise null.
		return !mAdsQueue.isEmpty() ? new QueueItem(mAdsQueue.get(0)) : (!mClips.isEmpty() ? new QueueItem(mClips.get(0)) : null);
	}
	
	public QueueItem getFirstClip()
	{
		return mClips.size() > 0 ? new QueueItem(mClips.getFirst()) : null;
	}
	
	public int getSize()
	{
		return mClips.size() + mAdsQueue.size();
	}
	
	public void insertAtHead(QueueItem item)
	{
		// push adds at the front, so the item is the next one polled from its list; other types
		// are ignored.
		if (item.getType().equals(ReturnType.Linear) || item.getType().equals(ReturnType.CompanionAd)) {
			mAdsQueue.push(item.getCreative());
		} else if (item.getType().equals(ReturnType.MaterialClip) || item.getType().equals(ReturnType.LiveClip)) {
			mClips.push(item.getClip());
		}
	}
	
	public int getClipsSize()
	{
		return mClips.size();
	}
	
	public boolean hasAds()
	{
		return !mAdsQueue.isEmpty();
	}
	
	public boolean isEmpty()
	{
		return mAdsQueue.isEmpty() && mClips.isEmpty();
	}
	
	public void addItem(QueueItem itemToAdd)
	{
		// MaterialClip and LiveClip go to clips here; every other known type goes to
		// the ads queue and Unknown is dropped.
		if (itemToAdd.getType().equals(ReturnType.MaterialClip) || itemToAdd.getType().equals(ReturnType.LiveClip)) {
			mClips.add(itemToAdd.getClip());
		} else {
			if (!itemToAdd.getType().equals(ReturnType.Unknown)) {
				mAdsQueue.add(itemToAdd.getCreative());
			}
		}
	}
	
	public void clear() {
		mAdsQueue.clear();
		mClips.clear();
	}
	
	public void addItems(PlaybackQueue queue) {
		mAdsQueue.addAll(queue.getAdsQueue());
		mClips.addAll(queue.getClipsQueue());
	}
	
	public ReturnType checkNextItemType()
	{
		// Any queued ad reports Linear whatever its creative is; with no ads the first clip's own
		// type is returned, and None when both lists are empty.
		return mAdsQueue.size() > 0 ? ReturnType.Linear : (mClips.size() > 0 ? mClips.get(0).getClipType() : ReturnType.None);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The two lists are written in this order, and the parcel constructor must read them back
		// in the same order.
		dest.writeList(mAdsQueue);
		dest.writeList(mClips);
	}
	
	public static final Parcelable.Creator<PlaybackQueue> CREATOR = new Parcelable.Creator<PlaybackQueue>() {
		public PlaybackQueue createFromParcel(Parcel in) {
			return new PlaybackQueue(in);
		}
		
		public PlaybackQueue[] newArray(int size)
		{
			return new PlaybackQueue[size];
		}
	};
	
	@SuppressWarnings("unchecked")
	private PlaybackQueue(Parcel in)
	{
		// mAdsQueue already exists from its field initializer, which runs before this body; mClips
		// has no initializer and is created here.
		in.readList(mAdsQueue, Creative.class.getClassLoader());
		mClips = new LinkedList<Clip>();
		in.readList(mClips, Clip.class.getClassLoader());
	}
}
