/*
 * Carries what is needed to resume playback elsewhere: the pending queue and a second queue, the
 * current item, position and duration, the VAST data and a set of flags. It passes between players
 * and is parcelled, so writeToParcel and the private parcel constructor must handle the fields in
 * the same order and with matching types. onReplayDisplayed refills the pending queue from the
 * second queue.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.os.Parcel;
import android.os.Parcelable;

import pl.melnolia.saggitarius.pojo.vast.VastAdData;

public class PlayerState implements Parcelable {
	
	private PlaybackQueue mQueue;
	/**
	 * Second queue, which onReplayDisplayed moves back into mQueue.
	 */
	private PlaybackQueue mPlayedQueue;
	private QueueItem mCurrentItem;
	private int mPosition;
	private int mDuration;
	private VastAdData mVastAdData;
	/**
	 * HD is on by default; every other flag starts false.
	 */
	private boolean mIsHd = true;
	private boolean mIsFullscreen = false;
	private boolean mHasComeFromFullscreen = false;
	private boolean mIsAfterAppPause = false;
	private boolean mIsAfterPlaybackFinished = false;
	private boolean mHasSentStatsForMaterial = false;
	private boolean mIsDisplayingAdOnly = false;
	private boolean mIsDisplayingCompanionAd = false;
	
	public PlayerState() {
		mQueue = new PlaybackQueue();
		mPlayedQueue = new PlaybackQueue();
	}
	
	public boolean isHasSentStatsForMaterial() {
		return mHasSentStatsForMaterial;
	}

	public void setHasSentStatsForMaterial(boolean mHasSentStatsForMaterial) {
		this.mHasSentStatsForMaterial = mHasSentStatsForMaterial;
	}

	public PlaybackQueue getQueue() {
		return mQueue;
	}
	
	public boolean isDisplayingCompanionAd() {
		return mIsDisplayingCompanionAd;
	}

	public void setIsDisplayingCompanionAd(boolean mIsDisplayingCompanionAd) {
		this.mIsDisplayingCompanionAd = mIsDisplayingCompanionAd;
	}
	
	public boolean isDisplayingAdOnly() {
		return mIsDisplayingAdOnly;
	}

	public void setIsDisplayingAdOnly(boolean mIsDisplayingAdOnly) {
		this.mIsDisplayingAdOnly = mIsDisplayingAdOnly;
	}

	/**
	 * Replaces the queue object itself, so anything still holding the old one no longer sees this
	 * state's changes.
	 */
	public void setQueue(PlaybackQueue mQueue) {
		this.mQueue = mQueue;
	}
	public PlaybackQueue getPlayedQueue() {
		return mPlayedQueue;
	}
	public void setPlayedQueue(PlaybackQueue mPlayedQueue) {
		this.mPlayedQueue = mPlayedQueue;
	}
	public QueueItem getCurrentItem() {
		return mCurrentItem;
	}
	public void setCurrentItem(QueueItem mCurrentItem) {
		this.mCurrentItem = mCurrentItem;
	}
	public int getPosition() {
		return mPosition;
	}
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}
	public VastAdData getVastAdData() {
		return mVastAdData;
	}
	public void setVastAdData(VastAdData mVastAdData) {
		this.mVastAdData = mVastAdData;
	}
	public boolean isHd() {
		return mIsHd;
	}
	public void setIsHd(boolean mIsHd) {
		this.mIsHd = mIsHd;
	}
	public boolean isFullscreen() {
		return mIsFullscreen;
	}
	public void setIsFullscreen(boolean mIsFullscreen) {
		this.mIsFullscreen = mIsFullscreen;
	}
	public void toggleIsFullscreen() {
		this.mIsFullscreen = !mIsFullscreen;
	}
	public boolean isAfterAppPause() {
		return mIsAfterAppPause;
	}
	public boolean isAfterPlaybackFinished() {
		return mIsAfterPlaybackFinished;
	}
	public void setIsAfterPlaybackFinished(boolean mIsAfterPlaybackFinished) {
		this.mIsAfterPlaybackFinished = mIsAfterPlaybackFinished;
	}
	public void setIsAfterAppPause(boolean mIsAfterAppPause) {
		this.mIsAfterAppPause = mIsAfterAppPause;
	}
	public boolean isHasComeFromFullscreen() {
		return mHasComeFromFullscreen;
	}
	public void setHasComeFromFullscreen(boolean mHasComeFromFullscreen) {
		this.mHasComeFromFullscreen = mHasComeFromFullscreen;
	}
	public int getDuration() {
		return mDuration;
	}
	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}
	
	/**
	 * The order matters: the pending queue is emptied, the elements of mPlayedQueue are appended
	 * to it, and only then is mPlayedQueue cleared. addItems copies the elements into mQueue's own
	 * lists, so the final clear does not empty mQueue. For example, 1 pending clip and 3 played
	 * clips become 3 pending and 0 played.
	 */
	public void onReplayDisplayed() {
		mQueue.clear();
		mQueue.addItems(mPlayedQueue);
		mPlayedQueue.clear();
	}
	
	/**
	 * For debug purpose
	 */
	@Override
	public String toString() {
		// Only clip counts are shown for the two queues; queued ads are not counted.
		return new StringBuilder("PLAYER STATE: /n").append("queue clip size: " + mQueue.getClipsSize())
			.append(", playedQueue clip size: " + mPlayedQueue.getClipsSize())
			.append(", current item type: " + (mCurrentItem == null ? null : mCurrentItem.getType()))
			.append(", position: " + mPosition)
			.append(", is hd?: " + mIsHd)
			.append(", is fullscreen?: " + mIsFullscreen)
			.append(", is after pause?: " + mIsAfterAppPause).toString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		// A null queue, item or ad data is written as a null parcelable and read back as null.
		dest.writeParcelable(mQueue, 0);
		dest.writeParcelable(mPlayedQueue, 0);
		dest.writeParcelable(mCurrentItem, 0);
		dest.writeInt(mPosition);
		dest.writeInt(mDuration);
		dest.writeParcelable(mVastAdData, 0);
		// Each boolean is written as one byte, 1 for true and 0 for false; the reader treats any
		// non-zero byte as true.
		dest.writeByte((byte) (mIsHd ? 1 : 0));
		dest.writeByte((byte) (mIsFullscreen ? 1 : 0));
		dest.writeByte((byte) (mHasComeFromFullscreen ? 1 : 0));
		dest.writeByte((byte) (mIsAfterAppPause ? 1 : 0));
		dest.writeByte((byte) (mIsAfterPlaybackFinished ? 1 : 0));
		dest.writeByte((byte) (mHasSentStatsForMaterial ? 1 : 0));
		dest.writeByte((byte) (mIsDisplayingAdOnly ? 1 : 0));
		dest.writeByte((byte) (mIsDisplayingCompanionAd ? 1 : 0));
	}
	
	public static final Parcelable.Creator<PlayerState> CREATOR = new Parcelable.Creator<PlayerState>() {
		public PlayerState createFromParcel(Parcel in) {
			return new PlayerState(in);
		}
		
		public PlayerState[] newArray(int size) {
			return new PlayerState[size];
		}
	};
	
	private PlayerState(Parcel in)
	{
		// Each read passes the class loader of the expected type so the nested parcelables can be
		// rebuilt. Reads follow writeToParcel's order exactly, so a field added on one side only
		// shifts every later value.
		mQueue = in.readParcelable(PlaybackQueue.class.getClassLoader());
		mPlayedQueue = in.readParcelable(PlaybackQueue.class.getClassLoader());
		mCurrentItem = in.readParcelable(QueueItem.class.getClassLoader());
		mPosition = in.readInt();
		mDuration = in.readInt();
		mVastAdData = in.readParcelable(VastAdData.class.getClassLoader());
		mIsHd = in.readByte() != 0;
		mIsFullscreen = in.readByte() != 0;
		mHasComeFromFullscreen = in.readByte() != 0;
		mIsAfterAppPause = in.readByte() != 0;
		mIsAfterPlaybackFinished = in.readByte() != 0;
		mHasSentStatsForMaterial = in.readByte() != 0;
		mIsDisplayingAdOnly = in.readByte() != 0;
		mIsDisplayingCompanionAd = in.readByte() != 0;
	}

}
