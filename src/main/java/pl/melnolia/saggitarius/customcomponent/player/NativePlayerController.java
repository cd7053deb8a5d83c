/*
 * Abstract RelativeLayout base for a video player that downloads clip JSON, keeps clips and VAST
 * adverts in a PlayerState queue, and plays each queue item through a MediaPlayer drawn on a
 * TextureView surface. setVideoClipUrl starts a ClipDataDownloader whose result goes through
 * processClipRawData into setVideos, which may also ask PrerollLoader for a preroll that comes
 * back through onDataDownloaded. Download, VAST, surface and prepare callbacks post messages to
 * PlayerEventsHandler, which reads shared flags such as mIsClipDataDownloaded, mIsSurfaceReady and
 * mIsLoadingVast before showing the play button or starting playback. prepareMediaPlayer resumes
 * the current item or takes the next one, and onCompletion releases the player and advances until
 * QUEUE_PLAYBACK_FINISHED. Subclasses supply the UI, surface and animation behaviour through the
 * abstract methods.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusUtils;
import pl.melnolia.saggitarius.customcomponent.SaggitariusWebViewDialog;
import pl.melnolia.saggitarius.customcomponent.player.interfaces.IOnAppEventListener;
import pl.melnolia.saggitarius.customcomponent.player.interfaces.IOnPlayerEventsListener;
import pl.melnolia.saggitarius.pojo.clip.Clip;
import pl.melnolia.saggitarius.pojo.clip.LiveClip;
import pl.melnolia.saggitarius.pojo.clip.MaterialClip;
import pl.melnolia.saggitarius.pojo.clip.WPTVClip;
import pl.melnolia.saggitarius.pojo.clip.WrappedLiveClip;
import pl.melnolia.saggitarius.pojo.clip.WrappedMaterialClip;
import pl.melnolia.saggitarius.pojo.clip.WrappedWPTVClip;
import pl.melnolia.saggitarius.pojo.vast.Creative;
import pl.melnolia.saggitarius.pojo.vast.VastAdData;
import pl.melnolia.saggitarius.statistics.QuartileShooter;
import pl.melnolia.saggitarius.statistics.wrapper.PlayerDataWrapper;
import pl.wp.android.tools.device.UserAgent;

/**
 *
 * Base class for native video players built on MediaPlayer and TextureView
 *
 */
public abstract class NativePlayerController extends RelativeLayout
        implements MediaPlayer.OnCompletionListener,
        TextureView.SurfaceTextureListener,
        PrerollLoader.IOnVastDataDownloaded, IOnAppEventListener
{

    /** Tag used in logs */
    private static String TAG = NativePlayerController.class.getSimpleName();

    /** Clip data update interval in milliseconds */
    private static int CLIP_UPDATE_INTERVAL = 1000 * 60;

    /** Current id for this player instance */
    protected int playerId = 0;

    /** Counter of played materials, passed to statistics */
    protected int mMaterialCounter = 0;

    /** MediaPlayer instance */
    protected MediaPlayer mMediaPlayer;

    /** Listener interface instance */
    protected IOnPlayerEventsListener mPlayerEventsListener;

    /** Represents a current state of player. State cab be modified and provided to new instance */
    protected PlayerState mPlayerState;

    /** Holds a reference for fullscreen instance */
    protected FullScreenPlayer mFullscreenPlayer;

    /** Updater process to keep data of currently played clip up to date */
    private ClipDataUpdater mClipDataUpdater;

    /** Statistics shooter for the currently played linear advert */
    protected QuartileShooter mQuartileShooter;

    /**
     * UI state flags shared with subclasses; mIsJustOpened makes the first READY_TO_PLAY start
     * playback by itself, and it keeps onAppResumed from preparing an inline player before one was
     * ever opened. mIsFullScreen is set to true here only by the fullscreen constructor.
     */
    protected boolean mAreBarsHidden = true;
    protected boolean mIsMuted = false;
    protected boolean mIsInfoOpened = false;
    protected boolean mIsJustOpened = true;
    protected boolean mIsFullScreen = false;

    /** Holds a player dedicated dialog for displaying companion ad */
    protected SaggitariusWebViewDialog mCompanionAdDialog = null;

    /** Checks if player should start playing as soon as all required data is downloaded */
    protected boolean mShouldPlay = false;
    /**
     * Readiness flags read by PlayerEventsHandler: the play button waits for clip data, surface
     * and a finished VAST load; mIsPlayingNext and mShouldPlayAfterPrepared make the next
     * READY_TO_PLAY start playback and are cleared there; mIsTouchEnabled is false while a
     * MediaPlayer is preparing; mIsError, set by the MediaPlayer error listener, stops
     * READY_TO_PLAY and onCompletion from acting.
     */
    protected boolean mIsClipDataDownloaded = false;
    protected boolean mIsSurfaceReady = false;
    protected boolean mIsLoadingVast = false;
    protected boolean mHasStartedPlaying = false;
    protected boolean mIsPlayingNext = false;
    protected boolean mShouldPlayAfterPrepared = false;
    protected boolean mIsTouchEnabled = true;
    protected boolean mIsError = false;
    /** Whether the MediaPlayer has been prepared */
    protected boolean mPrepared = false;

    /** Unique identifier (REK) of an advert to be displayed. Used for querying Vast data */
    private String mRekId;

    /** Url of clip data */
    protected String mClipUrl;

    /** Current media collection id */
    protected String mMco;

    /**
     * Used as the context for MediaPlayer data sources, the User-Agent header and the companion ad
     * dialog.
     */
    protected Context mContext;

    /** Holds player event handler */
    protected PlayerEventsHandler mEventHandler = new PlayerEventsHandler();

    /**
     * Seed for generateCustomViewId; it starts at a random value below 100000, so the ids handed
     * out differ from one process to the next.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger((int) (Math.random() * 100000));

    /**
     * Every constructor calls the abstract initialize after super, so initialize runs from inside
     * this constructor, before any subclass field initializers have been assigned.
     */
    public NativePlayerController(Context context) {
        super(context);
        initialize(context);
    }

    public NativePlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NativePlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     *
     * State-oriented constructor for fullscreen player implementation
     *
     * @param context Activity context
     * @param playerState Whole state (including queue) of playable object
     *
     */
    public NativePlayerController(Context context, PlayerState playerState, FullScreenPlayer fullScreenPlayer) {
        // The state and fullscreen player are stored before initialize, so the subclass's
        // initialize can already read the passed state and queue.
        super(context);
        mPlayerState = playerState;
        mFullscreenPlayer = fullScreenPlayer;
        mIsFullScreen = true;
        initialize(context);
    }

    /**
     *
     * Enables displaying advertisement directly without background player. Creates a new
     * ad-only PlayerState and loads Preroll object through {@link PrerollLoader}
     *
     * @param rekId Advertisement unique identifier. Is used for loading Vast data
     */
    public void displayAdvertForRekId(String rekId) {
        // Any existing state is replaced by a fresh ad-only state, and the loader gets no clip;
        // the result arrives in onDataDownloaded, and VAST_LOADED then opens fullscreen once the
        // queue is not empty.
        if(mPlayerState != null)
            mPlayerState = null;
        mPlayerState = new PlayerState();
        mPlayerState.setIsDisplayingAdOnly(true);
        PrerollLoader.getInstance().loadPreroll(rekId, null, this);
    }

    /**
     * Lock-free id source: it returns the current counter and advances it by a random step below
     * 10000, retrying when another thread changed the counter between get and compareAndSet.
     * Example: counter 50000 with step 1234 stores 51234 and returns 50000. Values past 0x00FFFFFF
     * wrap to 1, so ids stay in the low 24-bit range that View.generateViewId also uses, away from
     * resource ids that have a non-zero top byte.
     */
    public static int generateCustomViewId() {
        for ( ; ; ) {
            final int id = sNextGeneratedId.get();
            int newid = (int) (Math.random() * 10000) + id;
            if (newid > 0x00FFFFFF ) {
                newid = 1;
            }
            // next - we set the new one
            if ( sNextGeneratedId.compareAndSet(id, newid) ) {
                return id;
            }
        }
    }

    /**
     * Generates Mco for current session
     *
     * @return Mco for this session in form of String
     */
    protected String generateMco() {
        // Builds the letters a to z by adding one to the previous char, and the digits 0 to 9
        // below.
        char[] chars = new char[26];
        chars[0] = 'a';
        for(int i=1; i < chars.length; i++){
            chars[i] = (char) (chars[i - 1] + 1);
        }
        int[] numbers = new int[10];
        for(int i=0; i < numbers.length; i++)
            numbers[i] = i;
        StringBuilder builder = new StringBuilder();
        // Twenty rounds (i from 1 to 20), each a coin flip between a letter and a digit; the index
        // is a random value below 1000 taken modulo the array size, e.g. 517 % 26 picks 'x' and
        // 517 % 10 picks 7, so the result is 20 lowercase letters and digits.
        for(int i=1; i < 21; i++) {
            if(Math.random() > 0.5)
                builder.append(chars[(int) (Math.random() * 1000) % chars.length]);
            else
                builder.append(numbers[(int) (Math.random() * 1000) % numbers.length]);
        }
        return builder.toString();
    }

    /**
     * Defines abstract method for initializing player
     *
     * @param context Activity context
     */
    public abstract void initialize(Context context);

    /** Keeps a 1080:720 aspect ratio unless the player is fullscreen */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always capped with AT_MOST; the branch tests mFullscreenPlayer rather than
        // mIsFullScreen. Inline height is width * 720 / 1080 in integer math, e.g. width 1080
        // gives 720 and width 1000 gives 666, while with a fullscreen player the parent's height
        // is used exactly.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if(mFullscreenPlayer != null)
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        else
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(width * 720 / 1080, View.MeasureSpec.EXACTLY));
    }

    /**
     * Downloads clip data from supplied url
     *
     * @param url Mobile url to the clip You want to play
     */
    public void setVideoClipUrl(String url) {
        // The url is kept so ClipDataUpdater can fetch the same address again; the download is
        // asynchronous and its result reaches processClipRawData with isRefresh false.
        mClipUrl = url;
        new ClipDataDownloader(false).execute(url);
    }

    /**
     * Parses downloaded JSON into a clip for the given type; any other type, including null when
     * the url matched no pattern, is parsed as a material clip. A first load queues the clip and
     * posts CLIP_DATA_DOWNLOADED, while a refresh only passes the new clip to refreshVideoStream.
     */
    public void processClipRawData(String data, ReturnType type, boolean isRefresh) {
        try {
            Gson gson = new Gson();
            Clip clip = null;
            if(ReturnType.LiveClip.equals(type)) {
                WrappedLiveClip wrappedLiveClip = gson.fromJson(data, WrappedLiveClip.class);
                if(wrappedLiveClip != null)
                    clip = wrappedLiveClip.getClip();
            } else if(ReturnType.WPTVClip.equals(type)) {
                WrappedWPTVClip wrappedWPTVClip = gson.fromJson(data, WrappedWPTVClip.class);
                if(wrappedWPTVClip != null)
                    clip = wrappedWPTVClip.getClip();
            } else {
                WrappedMaterialClip wrappedMaterialClip = gson.fromJson(data, WrappedMaterialClip.class);
                if(wrappedMaterialClip != null)
                    clip = wrappedMaterialClip.getClip();
            }

            // Only an explicit false blocks playback; a null geo-target flag counts as allowed.
            if(clip != null && clip.getGeoTargetAllow() != null && !clip.getGeoTargetAllow()) {
                displayGeolockInfo();
                if(mPlayerEventsListener != null)
                    mPlayerEventsListener.onError(this, PlayerError.CANNOT_LOAD_DATA, null);
            } else {
                // A first load appends the clip without clearing the queue (clearQueue false),
                // which may also start a preroll request.
                if(clip != null) {
                    if(!isRefresh)
                        setVideos(false, clip);
                } else {
                    if(mPlayerEventsListener != null)
                        mPlayerEventsListener.onError(this, PlayerError.CANNOT_LOAD_DATA, null);
                    displayConnectionError();
                }

                // On a first load CLIP_DATA_DOWNLOADED is posted even when no clip was parsed, so
                // the handler's UI setup runs in that case too.
                if(!isRefresh) {
                    mIsClipDataDownloaded = true;
                    mEventHandler.sendEmptyMessage(PlayerEventsHandler.CLIP_DATA_DOWNLOADED);
                } else {
                    if(clip != null)
                        refreshVideoStream(clip);
                }
            }
        } catch(JsonSyntaxException e) {
            if(mPlayerEventsListener != null)
                mPlayerEventsListener.onError(this, PlayerError.CANNOT_LOAD_DATA, null);
            displayConnectionError();
        }
    }

    /**
     *
     * Holds provided clips and plays them in provided order. If the first clip has an advert,
     * the preroll is loaded
     *
     * @param clearQueue if {@code true}, clips already in the queue are cleared first
     * @param clips Clips to be played in provided order
     */
    public void setVideos(boolean clearQueue, Clip... clips) {
        // The varargs are copied into a list, and the state is created if none exists yet. At
        // least one clip is required, since clips[0] is read below.
        ArrayList<Clip> clipsCollection = new ArrayList<>();
        for(Clip clip : clips)
            clipsCollection.add(clip);
        if(mPlayerState == null)
            mPlayerState = new PlayerState();
        if(clearQueue)
            mPlayerState.getQueue().clearClips();
        mPlayerState.getQueue().setClips(clipsCollection);
        // Only the first clip's advert flag decides whether a preroll is requested. mIsLoadingVast
        // is set before the request so CLIP_DATA_DOWNLOADED and SURFACE_CREATED hold back the play
        // button until VAST_LOADED.
        if(clips[0].getAdv()) {
            mIsLoadingVast = true;
            PrerollLoader.getInstance().loadPreroll(getRekId(), clips[0], this);
        }
    }

    /** Called each time app is resumed */
    @Override
    public void onAppResumed() {
        // An inline player with an open fullscreen player forwards the call to it. Otherwise an
        // inline player prepares again only after it was opened once, and a fullscreen player
        // prepares unless a companion ad dialog is showing, whose dismiss listener prepares
        // instead.
        if(mFullscreenPlayer != null && mFullscreenPlayer.getPlayer() != null && !mIsFullScreen)
            mFullscreenPlayer.getPlayer().onAppResumed();
        else {
            if(!mIsJustOpened && !mIsFullScreen)
                prepareMediaPlayer();
            if(mIsFullScreen && !mPlayerState.isDisplayingCompanionAd())
                prepareMediaPlayer();
        }
    }

    /** Pauses playback, saves player state and releases the player when app is paused */
    @Override
    public void onAppPaused() {
        // APP_PAUSED is only queued here; the handler acts on it later, after the steps below have
        // already run.
        mEventHandler.sendEmptyMessage(PlayerEventsHandler.APP_PAUSED);
        if(mFullscreenPlayer != null && mFullscreenPlayer.getPlayer() != null && !mIsFullScreen)
            mFullscreenPlayer.getPlayer().onAppPaused();
        else if(mPlayerState != null) {
            // Pausing and reporting comes first, and the position is saved while the MediaPlayer
            // still exists, before it is released.
            setPlay(false);
            mPlayerState.setIsAfterAppPause(true);
            if(mMediaPlayer != null)
                savePlayerState();
            releaseMediaObserverAndPlayer();
        } else
            releaseMediaObserverAndPlayer();
    }

    public abstract void onStarted();

    public abstract void onPaused();

    protected abstract void hideLoadingAndShowPlayButton();

    /**
     * Sets player state to play/pause depending on flag. Notifies listener about new state
     *
     * @param isPlaying Play flag
     */
    protected void setPlay(boolean isPlaying) {
        // Does nothing without a MediaPlayer. The play path needs a current queue item, because
        // setupUi reads its type.
        if (mMediaPlayer != null) {
            if (isPlaying) {
                onStarted();
                setupUi(mPlayerState.getCurrentItem().getType());
                mShouldPlay = true;
                mMediaPlayer.start();
                togglePlayButtonDrawable(isPlaying);
                restartAnimator();
                onPlay(true);
                if(mPlayerEventsListener != null) {
                    mPlayerEventsListener.onPlay(this);
                    // First-play statistics go out once per item: the flag is reset when
                    // prepareNextItemToPlay takes a new item from the queue. The counter grows
                    // only when a listener is set.
                    if(!mPlayerState.isHasSentStatsForMaterial()) {
                        mPlayerState.setHasSentStatsForMaterial(true);
                        mMaterialCounter++;
                        mPlayerEventsListener.onMaterialFirstPlay(this, getFilledDataWrapper());
                    }
                }
            } else {
                onPaused();
                mMediaPlayer.pause();
                togglePlayButtonDrawable(isPlaying);
                // Bars are shown on pause so the controls stay visible while playback is stopped.
                showBars();
                onPlay(false);
                if(mPlayerEventsListener != null)
                    mPlayerEventsListener.onPause(this);
            }
        }
    }

    /**
     * Builds a new MediaPlayer for the current or next queue item. Touch stays disabled and
     * mPrepared false until MEDIA_PLAYER_PREPARED arrives from prepareAsync.
     */
    protected void prepareMediaPlayer() {
        try {
            mIsError = false;
            mIsTouchEnabled = false;
            mPrepared = false;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            // Returning false from the error listener makes MediaPlayer call OnCompletionListener
            // next; onCompletion sees mIsError and returns without advancing the queue.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mIsError = true;
                    displayConnectionError();
                    if (Saggitarius.getInstance().isLogsEnabled())
                        Log.d("Saggitarius", "player onError: (" + what + ", " + extra + ")");
                    return false;
                }
            });
            // A true result means this MediaPlayer got no data source (queue finished, companion
            // ad, or skipped item), so it is dropped and an error is reported.
            if (prepareNextItemToPlay()) {
                mMediaPlayer = null;
                mIsTouchEnabled = true;
                if(mPlayerEventsListener != null)
                    mPlayerEventsListener.onError(this, PlayerError.CANNOT_PREPARE_MEDIA_PLAYER, null);
            } else {
                // The surface may not exist yet; SURFACE_CREATED and MEDIA_PLAYER_PREPARED attach
                // it once it does.
                if (getSurface() != null)
                    mMediaPlayer.setSurface(getSurface());
                // The prepared callback only posts a message, so the prepared handling runs on the
                // handler's thread.
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mEventHandler.sendEmptyMessage(PlayerEventsHandler.MEDIA_PLAYER_PREPARED);
                    }
                });
                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            mIsTouchEnabled = true;
            mPrepared = false;
            mMediaPlayer = null;
            if(mPlayerEventsListener != null)
                mPlayerEventsListener.onError(this, PlayerError.CANNOT_PREPARE_MEDIA_PLAYER, null);
        }
    }

    /**
     * A non-null current item means resuming, e.g. after an app pause or a fullscreen switch;
     * otherwise the next queue item becomes current. Returns true when nothing was loaded into the
     * MediaPlayer.
     */
    private boolean prepareNextItemToPlay() throws IOException {
        QueueItem q = null;
        boolean shouldResume = false;
        if (mPlayerState != null)
            q = mPlayerState.getCurrentItem();
        if (q != null)
            shouldResume = true;
        else {
            q = mPlayerState.getQueue().getNextItem();
            mPlayerState.setHasSentStatsForMaterial(false);
            if (q != null) {
                mPlayerState.setCurrentItem(q);
                if (q.getType().equals(ReturnType.MaterialClip)) {
                    // Durations are kept in milliseconds: a material clip's duration in seconds
                    // times 1000, and a linear ad's "HH:mm:ss" string, e.g. "00:00:30" gives 30
                    // and then 30000. Other item types keep the previous duration.
                    mPlayerState.setDuration(q.getClip().getDuration().intValue() * 1000);
                } else if (q.getType().equals(ReturnType.Linear))
                    mPlayerState.setDuration((int)convertTimeToSeconds(q.getCreative().getDuration()) * 1000);
            }
        }
        if (q != null)
            return handleNextQueueItem(q, shouldResume);
        else {
            mEventHandler.sendEmptyMessage(PlayerEventsHandler.QUEUE_PLAYBACK_FINISHED);
            return true;
        }
    }

    /**
     * Resumed items are not added to the played queue again. The returned flag is true for the
     * item types that set no data source on the MediaPlayer.
     */
    private boolean handleNextQueueItem(QueueItem item, boolean shouldResume) throws IOException {
        if (!shouldResume)
            mPlayerState.getPlayedQueue().addItem(item);
        // Impressions are sent once, when the item first starts, not again when it is resumed.
        if(item.getCreative() != null && !shouldResume)
            PrerollLoader.getInstance().sendImpressions(item.getCreative().getImpressions());
        boolean restartRequested = false;
        // Clips and linear ads load a data source into mMediaPlayer; a companion ad shows a dialog
        // instead, and any other type is skipped by preparing a new player.
        switch (item.getType()) {
            case LiveClip:
                playLiveClip(item);
                break;
            case MaterialClip:
                playMaterialClip(item);
                break;
            case Linear:
                playLinear(item);
                break;
            case CompanionAd:
                restartRequested = true;
                displayCompanionAd(item);
                break;
            default:
                restartRequested = true;
                releaseMediaPlayerAndPlayNextItem();
        }
        return restartRequested;
    }

    /**
     * Clips clear the quartile shooter, since only linear ads are tracked by quartiles; the stream
     * url depends on the HD flag.
     */
    private void playMaterialClip(QueueItem item) throws IOException {
        setupClipData(item);
        mQuartileShooter = null;
        Uri uri = Uri.parse(getClipUrl(item.getClip()));
        mMediaPlayer.setDataSource(mContext, uri, getPlayerHeaderMap(mContext));
    }

    /**
     * Same steps as for a material clip; getClipUrl picks the url that fits the live clip class.
     */
    private void playLiveClip(QueueItem item) throws IOException {
        setupClipData(item);
        mQuartileShooter = null;
        Uri uri = Uri.parse(getClipUrl(item.getClip()));
        mMediaPlayer.setDataSource(mContext, uri, getPlayerHeaderMap(mContext));
    }

    /**
     * Bars are hidden and the listener told about the advert before the ad's default media file is
     * loaded; quartile tracking and skip setup follow, and a muted player stays silent for the ad.
     */
    private void playLinear(QueueItem item) throws IOException {
        hideBars();
        if (mPlayerEventsListener != null)
            mPlayerEventsListener.onAdvertDisplayed(this, ReturnType.Linear);
        Uri uri = item.getCreative().getDefaultMediaFile().getUri();
        mMediaPlayer.setDataSource(mContext, uri, getPlayerHeaderMap(mContext));
        mQuartileShooter = new QuartileShooter(item.getCreative());
        setupSkipForLinear(item);
        if (mIsMuted)
            mMediaPlayer.setVolume(0f, 0f);
    }

    /**
     * Every data source gets the same User-Agent header that ClipDataDownloader sends.
     */
    private static Map<String, String> getPlayerHeaderMap(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        String userAgent = UserAgent.buildUserAgent(context);
        headers.put("User-Agent", userAgent);
        return headers;
    }

    /**
     * The flag set here makes onAppResumed and READY_TO_PLAY skip playback while the dialog is
     * open. The MediaPlayer is released and the creative's HTML resource opened in a dialog, whose
     * dismissal clears the flag and calls prepareMediaPlayer again.
     */
    private void displayCompanionAd(QueueItem item) {
        if(mPlayerEventsListener != null)
            mPlayerEventsListener.onAdvertDisplayed(this, ReturnType.CompanionAd);
        mPlayerState.setIsDisplayingCompanionAd(true);
        releaseMediaObserverAndPlayer();
        mCompanionAdDialog = SaggitariusWebViewDialog.openDialogWithUrl(mContext, item.getCreative().getHtmlResource());
        mCompanionAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mPlayerState.setIsDisplayingCompanionAd(false);
                mCompanionAdDialog = null;
                prepareMediaPlayer();
            }
        });
    }

    /**
     * Reloads player and plays next item in queue if any exists.
     */
    protected void releaseMediaPlayerAndPlayNextItem() {
        // mIsPlayingNext makes the next READY_TO_PLAY start playback by itself, and clearing the
        // current item makes prepareNextItemToPlay take a new queue item instead of resuming.
        mIsPlayingNext = true;
        releaseMediaObserverAndPlayer();
        mPlayerState.setCurrentItem(null);
        prepareMediaPlayer();
    }

    /**
     *
     * State controlling callback for media playback
     *
     * @param isPlaying Current object is playing
     */
    protected abstract void onPlay(boolean isPlaying);

    /**
     *
     *  Restarts the animator of player bars
     *
     */
    protected abstract void restartAnimator();

    /**
     *
     * Removes callbacks that animate view
     *
     */
    protected abstract void removeAnimatorCallback();

    /**
     *
     * Runs callbacks that change player state and animate view instantly.
     *
     */
    protected abstract void runAnimatorCallbackInstant();

    /**
     *
     * Runs callbacks that change player state and animate view with a delay.
     *
     */
    protected abstract void runAnimatorCallbackDelayed();

    /**
     *
     * Hides player bars (controlling view)
     *
     */
    protected abstract void hideBars();

    /**
     *
     * Shows player bars (controlling view)
     *
     */
    protected abstract void showBars();

    /**
     * Shows or hides quality button
     *
     * @param visibility Visibility flag
     */
    protected abstract void toggleQualityButton(boolean visibility);

    /**
     * Setups player state according to clip item related data
     *
     * @param q Current QueueItem being played
     */
    protected abstract void setupClipData(QueueItem q);

    /**
     * Called with the current item's type when playback starts and with the first clip's type when
     * clip data arrives.
     */
    protected abstract void setupUi(ReturnType type);

    /**
     *
     * Displays connection problem view
     *
     */
    protected abstract void displayConnectionError();

    /**
     *
     * Displays material protection view
     *
     */
    protected abstract void displayGeolockInfo();

    /**
     * Called from VAST_LOADED when an ad-only state has items in its queue.
     */
    protected abstract void displayFullScreen();

    /**
     *
     * Toggles info view
     *
     */
    protected abstract void toggleInfo(Boolean show);

    /**
     *
     * Toggles play/pause button drawable
     *
     * @param isPlaying Play flag
     */
    protected abstract void togglePlayButtonDrawable(boolean isPlaying);

    /**
     *
     * Sets one of play/pause drawables depending on flag
     *
     * @param isPlaying Play flag
     */
    protected abstract void setPlayButtonDrawable(boolean isPlaying);

    /**
     *
     * Hides thumbnail background cover
     *
     */
    protected abstract void hideThumbnail();

    /** Releases MediaPlayer object and its observer */
    protected abstract void releaseMediaObserverAndPlayer();

    /**
     * Hides or shows center part of the UI depending on visibility flag
     *
     * @param visibility Visibility flag
     */
    protected abstract void setCenterUiPartVisibility(boolean visibility);

    /**
     *
     * Returns current playing surface
     *
     * @return Temporary surface
     */
    protected abstract Surface getSurface();

    /**
     *
     * Sets current playing surface
     *
     * @param surface Temporary surface
     */
    protected abstract void setSurface(SurfaceTexture surface);

    /**
     * Called each time the TextureView's surface size changes.
     */
    protected abstract void applyVideoSurfaceTransformation();

    /**
     *
     * Returns current media player state object
     *
     * @return State of media player
     */
    protected abstract PlayerState getMediaPlayerState();

    /**
     *
     * Called after MediaPlayer object is prepared
     *
     */
    protected abstract void handlePreparedMediaPlayerAndPlayItem();

    /**
     *
     * Sets up the player once it is ready to play
     *
     */
    protected abstract void setupPlaybackReady();

    /**
     * Refreshes the played stream with new clip data
     *
     * @param clip Refreshed clip data
     */
    protected abstract void refreshVideoStream(Clip clip);

    /**
     *
     * Setups state of skip button
     *
     */
    protected abstract void setupSkipForLinear(QueueItem item);

    /**
     *
     * Displays replay button
     *
     */
    protected abstract void setReplayButton();

    /**
     * Returns this so the setter can be chained, for example with setRekId.
     */
    public NativePlayerController setOnPlayerEventsListener(IOnPlayerEventsListener listener) {
        mPlayerEventsListener = listener;
        return this;
    }

    /**
     * Runnable downloading clip data again for the current clip url
     */
    private class ClipDataUpdater implements Runnable {

        /**
         * Drops its own pending posts of this runnable, then fetches the same clip url again as a
         * refresh, so the result goes to refreshVideoStream and not into the queue.
         */
        @Override
        public void run() {
            removeCallbacks(this);
            new ClipDataDownloader(true).execute(mClipUrl);
        }

    }

    /**
     *
     * Downloads new clip data as JSON and passes it to parser
     *
     */
    public class ClipDataDownloader extends AsyncTask<String, Void, String> {

        /**
         * mIsRefreshData chooses the refresh path in processClipRawData; type is worked out from
         * the url in doInBackground; mIsConnectionError marks an unknown host.
         */
        private boolean mIsRefreshData;
        private ReturnType type;
        private boolean mIsConnectionError;

        public ClipDataDownloader(boolean isRefreshData) {
            mIsRefreshData = isRefreshData;
        }

        /**
         * Url prefixes are checked first; failing those, substrings are tried in the order lid,
         * stream, mid and the first match wins, so a url with both "stream" and "mid" becomes
         * WPTVClip. With no match, type stays null.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = "";

            if(params[0].startsWith("http://video.example/player/lid") ||
                    params[0].startsWith("https://video.example/player/lid"))
                type = ReturnType.LiveClip;
            else if(params[0].startsWith("http://video.example/api/livetv/stream") ||
                    params[0].startsWith("https://video.example/api/livetv/stream"))
                type = ReturnType.WPTVClip;
            else if(params[0].startsWith("http://video.example/player/mid") ||
                    params[0].startsWith("https://video.example/player/mid"))
                type = ReturnType.MaterialClip;

            if(type == null && params[0].contains("lid"))
                type = ReturnType.LiveClip;
            if(type == null && params[0].contains("stream"))
                type = ReturnType.WPTVClip;
            if(type == null && params[0].contains("mid"))
                type = ReturnType.MaterialClip;
            // The request goes through the cookie-aware helper with the same User-Agent as the
            // media requests.
            try {
                Request request = new Request.Builder()
                        .url(params[0])
                        .addHeader("User-Agent", UserAgent.buildUserAgent(mContext))
                        .build();
                Response response = SaggitariusUtils.executeHttpWithCookie(request);
                result = response.body().string();
            } catch (UnknownHostException e) {
                mIsConnectionError = true;
                if(mPlayerEventsListener != null)
                    mPlayerEventsListener.onError(NativePlayerController.this, PlayerError.CONNECTION_ERROR, e);
            } catch (Exception e) {
                e.printStackTrace();
                if(mPlayerEventsListener != null)
                    mPlayerEventsListener.onError(NativePlayerController.this, PlayerError.CANNOT_LOAD_DATA, e);
            }
            return result;
        }

        /**
         * Runs on the main thread once the download ends.
         */
        @Override
        protected void onPostExecute(String data) {
            if(mIsConnectionError)
                displayConnectionError();
            else
                processClipRawData(data, type, mIsRefreshData);
        }
    }

    /**
     *
     * Post execution handler (main thread) of NativePlayerController.
     *
     */
    public class PlayerEventsHandler extends Handler {

        /**
         * Message codes; some are posted by this class's callbacks and some by subclasses.
         */
        public static final int CLIP_DATA_DOWNLOADED = 1;
        public static final int SURFACE_CREATED = 2;
        public static final int READY_TO_PLAY = 3;
        public static final int MEDIA_PLAYER_PREPARED = 4;
        public static final int FULLSCREEN_CLOSED = 5;
        public static final int APP_PAUSED = 6;
        public static final int VAST_LOADED = 7;
        public static final int QUEUE_PLAYBACK_FINISHED = 8;
        public static final int DATA_LOAD_ERROR = 9;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                // UI and clip data are set up from the first queued item. While a preroll loads,
                // the play button waits for VAST_LOADED.
                case CLIP_DATA_DOWNLOADED:
                    mIsClipDataDownloaded = true;
                    if(mPlayerState != null) {
                        setupUi(mPlayerState.getQueue().getFirstClip().getType());
                        setupClipData(mPlayerState.getQueue().getFirstClip());
                    }
                    // While a preroll loads, VAST_LOADED shows the play button instead.
                    if(!mIsLoadingVast)
                        hideLoadingAndShowPlayButton();
                    break;
                case SURFACE_CREATED:
                    mIsSurfaceReady = true;
                    // The play button needs clip data, or a fullscreen state, and no pending VAST.
                    // In fullscreen the player is rebuilt so it is attached to the new surface.
                    if((mIsClipDataDownloaded || (mPlayerState != null && mPlayerState.isFullscreen())) && !mIsLoadingVast) {
                        hideLoadingAndShowPlayButton();
                        if (mMediaPlayer != null && getSurface() != null)
                            mMediaPlayer.setSurface(getSurface());
                        if(mIsFullScreen) {
                            releaseMediaObserverAndPlayer();
                            prepareMediaPlayer();
                        }
                    }
                    break;
                // Touch comes back and the subclass handles the prepared player; the surface is
                // attached again in case it appeared while preparing.
                case MEDIA_PLAYER_PREPARED:
                    mIsTouchEnabled = true;
                    mPrepared = true;
                    handlePreparedMediaPlayerAndPlayItem();
                    if(getSurface() != null && mMediaPlayer != null)
                        mMediaPlayer.setSurface(getSurface());
                    break;
                // After an error nothing happens. An explicit play request wins; otherwise no
                // autostart while a companion ad is shown, then the first open, fullscreen and a
                // next item start playback, and any other case only shows the bars.
                case READY_TO_PLAY:
                    if (mIsError)
                        break;
                    setupPlaybackReady();
                    if (mShouldPlayAfterPrepared) {
                        mShouldPlayAfterPrepared = false;
                        setPlay(true);
                    } else {
                        if(!mPlayerState.isDisplayingCompanionAd()) {
                            if (mIsJustOpened) {
                                mIsJustOpened = false;
                                setPlay(true);
                            } else if (mIsFullScreen)
                                setPlay(true);
                            else if (mIsPlayingNext) {
                                setPlay(true);
                                mIsPlayingNext = false;
                            } else if (mIsJustOpened)
                                showBars();
                            else
                                showBars();
                        }
                    }
                    break;
                // The position is saved before the release so it can be restored later.
                case FULLSCREEN_CLOSED:
                    savePlayerState();
                    releaseMediaObserverAndPlayer();
                    break;
                case APP_PAUSED:
                    // Skipped when no MediaPlayer exists; otherwise pauses, saves the position and
                    // drops the surface before the release.
                    if(mMediaPlayer != null) {
                        setPlay(false);
                        savePlayerState();
                        setSurface(null);
                        releaseMediaObserverAndPlayer();
                    }
                    break;
                // The play button waits for both surface and clip data; an ad-only state with
                // queued items opens fullscreen.
                case VAST_LOADED:
                    if(mIsSurfaceReady && mIsClipDataDownloaded)
                        hideLoadingAndShowPlayButton();
                    if(mPlayerState.isDisplayingAdOnly() && mPlayerState.getQueue().getSize() > 0)
                        displayFullScreen();
                    break;
                // An ad-only state closes its fullscreen player; otherwise the replay button is
                // shown.
                case QUEUE_PLAYBACK_FINISHED:
                    releaseMediaObserverAndPlayer();
                    if(mPlayerEventsListener != null)
                        mPlayerEventsListener.onPlaybackQueueFinished(NativePlayerController.this);
                    if(mPlayerState.isDisplayingAdOnly()) {
                        if(mFullscreenPlayer != null)
                            mFullscreenPlayer.dismiss();
                    } else
                        setReplayButton();
                    break;
                case DATA_LOAD_ERROR:
                    displayConnectionError();
                    if(mPlayerState.isDisplayingAdOnly() && mFullscreenPlayer != null)
                        mFullscreenPlayer.dismiss();
                    break;
            }
        }

    }

    /**
     *
     * Called after media playback one element is completed.
     *
     * @param mp Current MediaPlayer object
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Whole-second positions are compared with the duration, with it less 500 ms and with it
        // plus 500 ms, giving tolerance. Example: duration 30000 gives targets 29, 30 and 30, so a
        // position of 29800 ms (29) counts as finished and advances the queue. An earlier end,
        // e.g. 12000 ms, advances only in ad-only mode.
        if(mMediaPlayer == null || mIsError)
            return;
        if (mMediaPlayer.getCurrentPosition() / 1000 == (mPlayerState.getDuration() - 500) / 1000
                || mMediaPlayer.getCurrentPosition() / 1000 == (mPlayerState.getDuration() + 500) / 1000
                || mMediaPlayer.getCurrentPosition() / 1000 == mPlayerState.getDuration() / 1000) {
            mPlayerState.setDuration(0);
            mPlayerState.setPosition(0);
            mPlayerState.setCurrentItem(null);
            releaseMediaPlayerAndPlayNextItem();
            if(mPlayerEventsListener != null)
                mPlayerEventsListener.onCompleted(this);

        } else if (mPlayerState.isDisplayingAdOnly()) {
            mPlayerState.setCurrentItem(null);
            releaseMediaPlayerAndPlayNextItem();
            if(mPlayerEventsListener != null)
                mPlayerEventsListener.onCompleted(this);
        }
    }

    /**
     *
     * Stores the surface texture and notifies the handler that surface is created.
     *
     * @param surface Temporary surface
     * @param width Video width
     * @param height Video heigth
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The surface is stored before the message is posted, so the handler's getSurface already
        // returns it.
        setSurface(surface);
        mEventHandler.sendEmptyMessage(PlayerEventsHandler.SURFACE_CREATED);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture after this callback.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyVideoSurfaceTransformation();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}


//////////////////////////////////////////////////////////////////////
//
//                  UTILITY METHODS
//
//////////////////////////////////////////////////////////////////////


    private String getClipUrl(Clip clip) {
        // The HD flag chooses between the HD and SD urls; the WPTV clip uses the same url either
        // way, and an unknown clip class gives an empty string.
        if(mPlayerState.isHd()) {
            if(clip instanceof MaterialClip)
                return ((MaterialClip) clip).getHdUrl().getUrl();
            if(clip instanceof LiveClip)
                return ((LiveClip) clip).getHdUrl().getBasicUrl();
            if(clip instanceof WPTVClip)
                return ((WPTVClip) clip).getWPTVUrl().getBasicUrl();
        } else {
            if(clip instanceof MaterialClip)
                return ((MaterialClip) clip).getSdUrl().getUrl();
            if(clip instanceof LiveClip)
                return ((LiveClip) clip).getSdUrl().getBasicUrl();
            if(clip instanceof WPTVClip)
                return ((WPTVClip) clip).getWPTVUrl().getBasicUrl();
        }
        return "";
    }

    public String getRekId() {
        return mRekId;
    }

    public NativePlayerController setRekId(String rekId) {
        mRekId = rekId;
        return this;
    }

    /**
     * Stores the position in milliseconds; with no MediaPlayer the saved position is left as it
     * was.
     */
    protected void savePlayerState() {
        if (mMediaPlayer != null) {
            mPlayerState.setPosition(mMediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Position in milliseconds, or 0 when no MediaPlayer exists.
     */
    public int getPosition() {
        return (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Turns a VAST "HH:mm:ss" duration into whole seconds.
     */
    public long convertTimeToSeconds(String time) {
        long result = 0;
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        // Parsing in GMT into a GMT calendar gives seconds since midnight, for example
        // "00:00:15" gives 15. A parse failure returns 0 and reports UNKNOWN.
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Date d = f.parse(time);
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.setTime(d);
            // Clearing the zone offset keeps the calendar in GMT. Lenient parsing lets hours pass
            // 23, e.g. "25:00:00" gives 90000, and trailing text is ignored, so "00:00:15.500"
            // gives 15.
            cal.set(Calendar.ZONE_OFFSET, 0);
            result = cal.getTimeInMillis() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            if(mPlayerEventsListener != null)
                mPlayerEventsListener.onError(this, PlayerError.UNKNOWN, e);
        }
        return result;
    }

    /**
     * Wraps statistics data of the current item into a data wrapper object
     *
     * @return New wrapped data object
     */
    public PlayerDataWrapper getFilledDataWrapper() {
        // Requires a current queue item. Common fields come from it together with the player id,
        // the material counter and mMco; material clips and linear ads then add their own fields.
        PlayerDataWrapper.PlayerDataWrapperBuilder data = new PlayerDataWrapper.PlayerDataWrapperBuilder(playerId, mPlayerState.getCurrentItem().getStatisticsMp(),
                mPlayerState.getCurrentItem().getStatisticsMu(mPlayerState.isHd()), 0, 0,
                mPlayerState.getCurrentItem().getStatisticsMtt(), mPlayerState.getCurrentItem().getStatisticMre(), "wideo", mMaterialCounter, mMco);
        if(mPlayerState.getCurrentItem().getType().equals(ReturnType.MaterialClip)) {
            Clip clip = mPlayerState.getCurrentItem().getClip();
            // Material clips add their metadata, with quality "HQ" or "LQ" taken from the HD flag.
            data.setMid(clip.getMid().toString())
                    .setMn(clip.getTitle())
                    .setMt(clip.getTags())
                    .setMdc(clip.getMediaCategory())
                    .setMdp(clip.getMediaProgram())
                    .setMds(clip.getMediaSource())
                    .setMdm(clip.getMediaPBICategory())
                    .setMdq(mPlayerState.isHd() ? "HQ" : "LQ")
                    .setMdr(clip.getDrastic())
                    .setMcd(clip.getMediaCreateDate())
                    .setMgt("49")
                    .setMow(clip.getMediaOwner())
                    .setMin(0);
        } else if(mPlayerState.getCurrentItem().getType().equals(ReturnType.Linear)) {
            // Linear ads get mad 0 for the "Preroll" form and 1 otherwise, and mas "RTB" for the
            // VPAID and VPAIDIMA3 ad systems and "OAS" for all others.
            Creative creative = mPlayerState.getCurrentItem().getCreative();
            data.setMad("Preroll".equals(creative.getForm()) ? 0 : 1)
                    .setMas(creative.getAdSystem().equals("VPAID") || creative.getAdSystem().equals("VPAIDIMA3") ? "RTB" : "OAS");
        }
        return data.build();
    }

    @Override
    public void onDataDownloaded(VastAdData data) {
        // VAST data is queued only when its default ad has at least one creative. An empty ad in
        // ad-only mode reports the queue finished at once, and null data queues nothing.
        if(data !=  null) {
            if(data.getDefaultAd() != null && data.getDefaultAd().getCreatives() != null && data.getDefaultAd().getCreatives().size() != 0)
                mPlayerState.getQueue().setVastData(data);
            else {
                if(mPlayerState.isDisplayingAdOnly())
                    if(mPlayerEventsListener != null)
                        mPlayerEventsListener.onPlaybackQueueFinished(this);
            }
        }
        // In every case the loading gate is cleared and VAST_LOADED posted, so the play button can
        // appear.
        mIsLoadingVast = false;
        mEventHandler.sendEmptyMessage(PlayerEventsHandler.VAST_LOADED);
    }

    @Override
    public void onDownloadError() {
        // A failed VAST load releases the same gate as a success, so the clip can still be played,
        // and then reports CANNOT_LOAD_DATA.
        mIsLoadingVast = false;
        mEventHandler.sendEmptyMessage(PlayerEventsHandler.VAST_LOADED);
        if(mPlayerEventsListener != null)
            mPlayerEventsListener.onError(this, PlayerError.CANNOT_LOAD_DATA, new Exception("Cannot load Vast data"));
    }
}
