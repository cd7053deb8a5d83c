/*
 * A video player view that shows clips on a TextureView and adapts its controls to the item type:
 * adverts (Linear), on-demand material, live streams, and a stripped-down state for error screens.
 * initialize() inflates the layout, binds every widget and wires the listeners, so it must run
 * before any other method here touches a view. While playing, a MediaObserver polls the media
 * player every 500 ms on its own thread and posts time-label updates and quartile checks back to
 * the UI thread. A single BarsAnimator runnable shows or hides the control bars and schedules its
 * own hide 3.5 s later. Fullscreen opens a FullScreenPlayer dialog that is handed the shared
 * PlayerState and hands a resulting state back when it closes.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.melnolia.saggitarius.R;
import pl.melnolia.saggitarius.customcomponent.ProgressBarCounter;
import pl.melnolia.saggitarius.customcomponent.SaggitariusWebViewDialog;
import pl.melnolia.saggitarius.customcomponent.player.interfaces.IOnFullScreenClosedListener;
import pl.melnolia.saggitarius.pojo.clip.Clip;
import pl.melnolia.saggitarius.pojo.clip.LiveClip;
import pl.melnolia.saggitarius.pojo.clip.MaterialClip;
import pl.melnolia.saggitarius.statistics.enums.Quartiles;

public class NativePlayerBasic extends NativePlayerController {

    private static String TAG = "NativePlayerBasic";
    /**
     * Wraps the TextureView's SurfaceTexture once setSurface receives one, and is handed to the
     * controller through getSurface.
     */
    private Surface mSurface;
    /**
     * One instance is used for every post, postDelayed and removeCallbacks call, so a single
     * removeCallbacks(mAnimator) cancels every pending bar toggle.
     */
    private BarsAnimator mAnimator;
    private TextureView mVideo;
    /**
     * The polling runnable for the current playback, replaced on each onPlay(true) and set to null
     * on pause or release.
     */
    protected MediaObserver mMediaObserver;
    /**
     * mErrorLayer is the overlay image used by the connection-error and geolock screens.
     */
    private ImageView mPlay, mQuality, mFullscreen, mInfo, mAgeIndicator, mMuteButton, mVideoThumbnail, mErrorLayer;
    private TextView mCenteredText, mAdvertIndicator, mLiveIndicator, mAdvertOpenMore, mCurrentTime, mRemainingTime, mTitle, mInfoText;
    private SeekBar mProgress;
    private ProgressBar mLoadingBar;
    private RelativeLayout mInfoContainer, mBottomLayout, mSkipWholeContainer;
    private LinearLayout mTopLayout, mSkipContainer;
    private ProgressBarCounter mSkipCounter;

    public NativePlayerBasic(Context context) {
        super(context);
    }

    public NativePlayerBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativePlayerBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor for the fullscreen copy. mIsFullScreen makes setupPlaybackReady start playback
     * directly instead of waiting for a play tap.
     */
    public NativePlayerBasic(Context context, PlayerState playerState, FullScreenPlayer fullScreenPlayer) {
        super(context, playerState, fullScreenPlayer);
        mShouldPlay = true;
        mFullscreenPlayer = fullScreenPlayer;
        mIsFullScreen = true;
    }

    @Override
    public void initialize(Context context) {
        mContext = context;
        // With attachToRoot set to true, inflate returns this view itself, so every findViewById
        // below searches the player's own children.
        View mView = LayoutInflater.from(context).inflate(R.layout.native_player_layout, this, true);

        // An id is generated only while playerId is still 0, so an id already set is kept if
        // initialize runs again.
        if (playerId == 0) {
            playerId = generateCustomViewId();
        }

        mMco = generateMco();
        mTitle = (TextView) mView.findViewById(R.id.native_player_title);
        mCurrentTime = (TextView) mView.findViewById(R.id.native_player_current_time);
        mRemainingTime = (TextView) mView.findViewById(R.id.native_player_total_time);
        mCenteredText = (TextView) mView.findViewById(R.id.native_player_centered_text);
        mAdvertIndicator = (TextView) mView.findViewById(R.id.native_player_advert_indicator);
        mLiveIndicator = (TextView) mView.findViewById(R.id.native_player_live_indicator);
        mAdvertOpenMore = (TextView) mView.findViewById(R.id.native_player_advert_open_more);
        mVideo = (TextureView) mView.findViewById(R.id.native_player_texture_view);
        mAgeIndicator = (ImageView) mView.findViewById(R.id.native_player_age_indicator);
        mInfo = (ImageView) mView.findViewById(R.id.native_player_info_button);
        mQuality = (ImageView) mView.findViewById(R.id.native_player_quality_indicator);

        // The quality icon follows the HD flag of an existing state. Without a state, the icon
        // from the layout stays.
        if (mPlayerState != null) {
            if (!mPlayerState.isHd()) {
                mQuality.setImageResource(R.drawable.sd_blue);
            } else {
                mQuality.setImageResource(R.drawable.hd_blue);
            }
        }

        mFullscreen = (ImageView) mView.findViewById(R.id.native_player_fullscreen);

        // In the fullscreen copy, this button shows the minimise icon, and its click dismisses the
        // dialog instead of opening one.
        if (mFullscreenPlayer != null) {
            mFullscreen.setImageResource(R.drawable.min_new);
        }

        mPlay = (ImageView) mView.findViewById(R.id.native_player_play_button);
        mProgress = (SeekBar) mView.findViewById(R.id.native_player_seek_bar);
        mLoadingBar = (ProgressBar) mView.findViewById(R.id.native_player_loading_progress_bar);
        mTopLayout = (LinearLayout) mView.findViewById(R.id.native_player_top);
        mBottomLayout = (RelativeLayout) mView.findViewById(R.id.native_player_bottom);
        mSkipContainer = (LinearLayout) mView.findViewById(R.id.native_player_skip);
        mMuteButton = (ImageView) mView.findViewById(R.id.native_player_mute);
        mVideoThumbnail = (ImageView) mView.findViewById(R.id.native_player_video_thumbnail);
        mErrorLayer = (ImageView) mView.findViewById(R.id.native_player_error_layer);
        mSkipCounter = (ProgressBarCounter) mView.findViewById(R.id.native_player_skip_counter);
        mInfoContainer = (RelativeLayout) mView.findViewById(R.id.native_player_info_container);
        mInfoText = (TextView) mView.findViewById(R.id.native_player_info_text);
        mSkipWholeContainer = (RelativeLayout) mView.findViewById(R.id.native_player_skip_container);

        mSkipContainer.setClickable(false);
        // This view receives the TextureView's surface texture callbacks.
        mVideo.setSurfaceTextureListener(this);

        mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The MediaObserver's setProgress calls arrive with
                // fromUser false, so they never feed back into seekTo. Progress is in milliseconds
                // because the maximum is set to the duration times 1000.
                if (fromUser && mMediaPlayer != null) {
                    mMediaPlayer.seekTo(progress);
                    // start() after seeking means a drag on a paused clip also resumes it.
                    mMediaPlayer.start();
                    // Event
                    if (mPlayerEventsListener != null) {
                        mPlayerEventsListener.onSeek(NativePlayerBasic.this, progress);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Created before the listeners are wired, because the video touch listener posts this
        // instance.
        mAnimator = new BarsAnimator();
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        // There are three paths. After playback has finished, the flag is cleared and the player
        // is prepared again. On first open, the player is prepared. Otherwise play and pause are
        // toggled, or, with no player, one is prepared and marked to start once ready.
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every play-button action is ignored while touch is disabled.
                if (mIsTouchEnabled) {
                    if (mPlayerState != null && mPlayerState.isAfterPlaybackFinished()) {
                        mPlayerState.setIsAfterPlaybackFinished(false);
                        prepareMediaPlayer();
                    } else {
                        // The thumbnail is hidden on every path except the replay path above.
                        mVideoThumbnail.setVisibility(GONE);
                        if (mIsJustOpened) {
                            prepareMediaPlayer();
                        } else {
                            if (mMediaPlayer != null) {
                                setPlay(!mMediaPlayer.isPlaying());
                            } else if (mMediaPlayer == null) {
                                prepareMediaPlayer();
                                mShouldPlayAfterPrepared = true;
                            }
                        }
                    }
                }
            }
        });

        mInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing null lets toggleInfo follow its own toggled open flag.
                toggleInfo(null);
            }
        });

        mQuality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Tapping the video toggles the bars through the animator, but only while the player is
        // playing.
        mVideo.setOnTouchListener(mVideoOnTouchListener);

        mSkipContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches move on to the next item. In the ad-only state, the listener is
                // also told that playback completed.
                if (mPlayerState != null && mPlayerState.isDisplayingAdOnly()) {
                    releaseMediaPlayerAndPlayNextItem();
                    if (mPlayerEventsListener != null) {
                        mPlayerEventsListener.onCompleted(NativePlayerBasic.this);
                    }
                } else {
                    releaseMediaPlayerAndPlayNextItem();
                }
            }
        });

        mMuteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mute flag and icon always flip. The volume changes only when a player
                // exists.
                if (mIsMuted) {
                    mIsMuted = false;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1,1);
                    }
                    mMuteButton.setImageResource(R.drawable.ic_volume_up);
                } else {
                    mIsMuted = true;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(0,0);
                    }
                    mMuteButton.setImageResource(R.drawable.ic_volume_mute);
                }
            }
        });

        mFullscreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the fullscreen copy, the button dismisses the dialog and drops the reference.
                // Inline, it opens fullscreen and reports true to the listener.
                if (mFullscreenPlayer != null) {
                    mFullscreenPlayer.dismiss();
                    mFullscreenPlayer = null;
                } else {
                    displayFullScreen();
                    if (mPlayerEventsListener != null) {
                        mPlayerEventsListener.onFullscreen(NativePlayerBasic.this, true);
                    }
                }
            }
        });
    }

    @Override
    protected void refreshVideoStream(final Clip clip) {
        if (mPlayerState != null) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null && mPlayerState != null) {
                    // The position is saved only for non-live items, so a live stream restarts
                    // without its stored position being updated.
                    if (!mPlayerState.getCurrentItem().getType().equals(ReturnType.LiveClip)) {
                        mPlayerState.setPosition(mMediaPlayer.getCurrentPosition());
                    }
                }

                if (mPlayerState != null && mPlayerState.getCurrentItem() != null) {
                    // insertAtHead followed by releaseMediaPlayerAndPlayNextItem makes this clip
                    // the very next item played.
                    mPlayerState.getQueue().insertAtHead(new QueueItem(clip));
                    releaseMediaPlayerAndPlayNextItem();
                }
            } else {
                setVideos(true, clip);
            }
        }
    }

    /**
     * The HD flag and icon always flip. Only when a clip is playing is the current item re-queued
     * at the head and restarted from the saved position, so the stream reopens at the new quality.
     * The quality event fires only in that case.
     */
    protected void toggleQuality() {
        if (mPlayerState != null) {
            mPlayerState.setIsHd(!mPlayerState.isHd());
            toggleQualityButton(mPlayerState.isHd());

            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                if (mMediaPlayer != null && mPlayerState != null) {
                    if (!mPlayerState.getCurrentItem().getType().equals(ReturnType.LiveClip)) {
                        mPlayerState.setPosition(mMediaPlayer.getCurrentPosition());
                    }
                }

                if (mPlayerState != null && mPlayerState.getCurrentItem() != null) {
                    mPlayerState.getQueue().insertAtHead(mPlayerState.getCurrentItem());
                    releaseMediaPlayerAndPlayNextItem();

                    // Event quality changed
                    if (mPlayerEventsListener != null) {
                        mPlayerEventsListener.onQualityChanged(
                                NativePlayerBasic.this, mPlayerState.isHd());
                    }
                }
            }
        }
    }

    @Override
    protected void displayFullScreen() {
        // The order matters: the info panel is closed and the position read before the player is
        // released, because after the release there is no player left to read a position from.
        toggleInfo(false);
        mPlayerState.toggleIsFullscreen();
        mPlayerState.setPosition(getPosition());
        releaseMediaObserverAndPlayer();
        mAreBarsHidden = true;

        // The dialog gets the same PlayerState instance. On close, the ad-only check reads that
        // shared instance before it is replaced by the state the dialog returns.
        mFullscreenPlayer =
                new FullScreenPlayer(mContext, mPlayerState, mPlayerEventsListener, new IOnFullScreenClosedListener() {

                    @Override
                    public void onFullScreenClosed(PlayerState resultingPlayerState) {
                        if (mPlayerState.isDisplayingAdOnly()) {
                            releaseMediaObserverAndPlayer();
                        } else {
                            mPlayerState = resultingPlayerState;
                            // After the state is swapped in, the player is prepared again only
                            // when the returned state is not ad-only. The bars are then shown and
                            // the listener is told fullscreen ended.
                            if (!mPlayerState.isDisplayingAdOnly()) {
                                prepareMediaPlayer();
                            }
                            showBars();

                            // Event fullscreen
                            if (mPlayerEventsListener != null) {
                                mPlayerEventsListener.onFullscreen(NativePlayerBasic.this, false);
                            }

                            if (mPlayerState != null && mPlayerState.isHasComeFromFullscreen()) {
                                mPlayerState.setHasComeFromFullscreen(false);
                            }

                            mFullscreenPlayer = null;
                        }
                    }
                });

        // The window is resized after show(), so the dialog fills the screen.
        mFullscreenPlayer.show();
        doKeepDialog(mFullscreenPlayer);
    }

    /**
     * Copies the dialog's current window attributes and overrides only width and height with
     * MATCH_PARENT, so all other window settings are kept.
     */
    private static void doKeepDialog(Dialog dialog){
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
    }

    /** INFO **/
    @Override
    protected void toggleInfo(Boolean show) {
        // mIsInfoOpened flips on every call, including calls with an explicit show value. The
        // event reports the flipped value. With show null the panel follows the flag; otherwise
        // show decides. The description comes from the current item if it is material or live,
        // else from the first queued item. With no clip found, the flag still flips but the panel
        // is left as it is.
        if (mPlayerState != null) {
            mIsInfoOpened = !mIsInfoOpened;

            // Event
            if (mPlayerEventsListener != null) {
                mPlayerEventsListener.onMoreInfoOpened(NativePlayerBasic.this, mIsInfoOpened);
            }

            Clip clip = null;
            if (mPlayerState.getCurrentItem() != null &&
                    (mPlayerState.getCurrentItem().getType().equals(ReturnType.MaterialClip) || mPlayerState.getCurrentItem().getType().equals(ReturnType.LiveClip))) {
                clip = mPlayerState.getCurrentItem().getClip();
            } else {
                if (mPlayerState.getQueue() != null && mPlayerState.getQueue().getSize() > 0) {
                    clip = mPlayerState.getQueue().getFirstItem().getClip();
                }
            }

            if (clip != null) {
                if (show != null ? !show : !mIsInfoOpened) {
                    // Closing the panel schedules the bars to hide in 3.5 s. Opening it cancels
                    // that, so the bars stay up while the info is shown.
                    postDelayed(mAnimator, 3500);
                    mInfoContainer.setVisibility(View.GONE);
                    mInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.info_not_active));
                } else {
                    removeCallbacks(mAnimator);
                    mInfoContainer.setVisibility(VISIBLE);
                    // Tapping the open panel itself closes it.
                    mInfoContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleInfo(false);
                        }
                    });

                    mInfoText.setText(clip.getDescription());
                    mInfo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.info_active));
                }
            }
        }
    }
    /**END INFO**/

    private View.OnTouchListener mVideoOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN is acted on. Returning true consumes the whole gesture.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    post(mAnimator);
                }
            }
            return true;
        }
    };

    @Override
    protected Surface getSurface() {
        return mSurface;
    }

    @Override
    protected void setSurface(SurfaceTexture surface) {
        // A null texture leaves any previous Surface in place.
        if (surface != null) {
            mSurface = new Surface(surface);
        }
    }

    @Override
    protected void setReplayButton() {
        mMco = generateMco();
        mPlay.setVisibility(VISIBLE);
        mPlay.setImageResource(R.drawable.resume);

        mPlayerState.onReplayDisplayed();
        // This flag makes the next play tap take the replay path in the play listener, which
        // prepares the player again.
        mPlayerState.setIsAfterPlaybackFinished(true);
    }

    @Override
    protected void setupUi(ReturnType clipType) {
        // Each case sets only the views it lists, so a view a case does not mention keeps whatever
        // visibility an earlier call gave it. Linear and None also remove the video touch
        // listener, so taps on the video do nothing there.
        switch (clipType) {
            case Linear:
                mCurrentTime.setVisibility(GONE);
                mRemainingTime.setVisibility(VISIBLE);
                mTopLayout.setVisibility(GONE);
                mBottomLayout.setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mQuality.setVisibility(GONE);
                mPlay.setVisibility(GONE);
                mVideo.setOnTouchListener(null);
                mMuteButton.setVisibility(VISIBLE);
                mLiveIndicator.setVisibility(GONE);
                mAdvertIndicator.setVisibility(VISIBLE);
                mInfo.setVisibility(VISIBLE);
                mTitle.setVisibility(VISIBLE);

                // The click-through is read with toString() only when present, so a missing
                // click-through leaves the url null. A missing creative still throws here.
                final Object clickThrough = mPlayerState.getCurrentItem().getCreative().getClickThrough();
                final String url = clickThrough != null ? clickThrough.toString() : null;
                // An empty string counts as having no click-through, so the open-more view is
                // shown only for a real url.
                if (url != null && ! url.equals("")) {
                    mAdvertOpenMore.setVisibility(VISIBLE);

                    mAdvertOpenMore.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opening the click-through marks a companion ad as shown, pauses
                            // playback and pauses the skip countdown. Dismissing the web dialog
                            // clears the mark, resumes playback and restarts the countdown.
                            mPlayerState.setIsDisplayingCompanionAd(true);
                            new SaggitariusWebViewDialog(mContext, url, new SaggitariusWebViewDialog.IOnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    mPlayerState.setIsDisplayingCompanionAd(false);
                                    setPlay(true);
                                    mSkipCounter.startCounting();
                                }
                            }).show();
                            setPlay(false);
                            mSkipCounter.pauseCounting();
                        }
                    });
                }
                break;
            case MaterialClip:
                if (mSkipCounter != null) {
                    mSkipCounter.stopCounting();
                }
                // Material and live items restore the touch listener that the Linear and None
                // cases removed.
                mVideo.setOnTouchListener(mVideoOnTouchListener);
                mSkipContainer.setVisibility(GONE);
                mMuteButton.setVisibility(GONE);
                mSkipCounter.setVisibility(GONE);
                mAdvertIndicator.setVisibility(GONE);
                mAdvertOpenMore.setVisibility(GONE);
                mLiveIndicator.setVisibility(GONE);
                mCurrentTime.setVisibility(VISIBLE);
                mRemainingTime.setVisibility(VISIBLE);
                mProgress.setVisibility(VISIBLE);
                // Drops the advert click-through handler so it cannot be reached while content
                // plays.
                mAdvertOpenMore.setOnClickListener(null);
                mInfo.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.VISIBLE);
                break;
            case LiveClip:
                if (mSkipCounter != null) {
                    mSkipCounter.stopCounting();
                }
                mVideo.setOnTouchListener(mVideoOnTouchListener);
                mSkipContainer.setVisibility(GONE);
                mMuteButton.setVisibility(GONE);
                mSkipCounter.setVisibility(GONE);
                mAdvertIndicator.setVisibility(GONE);
                mAdvertOpenMore.setVisibility(GONE);
                mProgress.setVisibility(GONE);
                mRemainingTime.setVisibility(GONE);
                mCurrentTime.setVisibility(VISIBLE);
                mLiveIndicator.setVisibility(VISIBLE);
                mAdvertOpenMore.setOnClickListener(null);
                mInfo.setVisibility(View.VISIBLE);
                mBottomLayout.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.VISIBLE);
                break;
            // Used by the error screens to strip the player down to its overlays.
            case None:
                mPlay.setVisibility(GONE);
                mSkipWholeContainer.setVisibility(GONE);
                mLoadingBar.setVisibility(GONE);
                mAgeIndicator.setVisibility(GONE);
                mVideo.setOnTouchListener(null);
                mProgress.setVisibility(GONE);
                mCurrentTime.setVisibility(GONE);
                mRemainingTime.setVisibility(GONE);
                mQuality.setVisibility(GONE);
                mInfo.setVisibility(GONE);
                mBottomLayout.setVisibility(GONE);
                mTitle.setVisibility(GONE);
                mVideoThumbnail.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void handlePreparedMediaPlayerAndPlayItem() {
        // The video transform is applied once the player is prepared. The current item is used if
        // it is material, otherwise the first clip in the queue. The progress range comes from
        // that clip, any saved position is restored, and the event handler is told playback is
        // ready.
        applyVideoSurfaceTransformation();
        QueueItem item = null;
        if (mPlayerState.getCurrentItem() != null && mPlayerState.getCurrentItem().getType().equals(ReturnType.MaterialClip)) {
            item = mPlayerState.getCurrentItem();
        } else {
            item = mPlayerState.getQueue().getFirstClip();
        }

        if (item != null) {
            if(item.getClip() instanceof MaterialClip && mPrepared) {
                MaterialClip mClip = (MaterialClip) item.getClip();
                // The clip duration is in seconds and the seek bar works in ms, e.g. 90 s becomes
                // a maximum of 90000, matching the getCurrentPosition values the MediaObserver
                // feeds in.
                int msDuration = mClip.getDuration() * 1000;
                mProgress.setMax(msDuration);
                mProgress.setEnabled(true);
                mRemainingTime.setText(getTime(msDuration));
            }
        }

        mLoadingBar.setVisibility(GONE);

        // Seeking happens only for material clips with a positive saved position, so adverts and
        // live items start from the stream's own start.
        if (mPlayerState.getPosition() > 0 && mMediaPlayer != null && mPlayerState != null && item != null && item.getClip() instanceof MaterialClip) {
            mMediaPlayer.seekTo(mPlayerState.getPosition());
        }

        mQuality.setEnabled(true);
        mEventHandler.sendEmptyMessage(PlayerEventsHandler.READY_TO_PLAY);
    }

    @Override
    protected void setupSkipForLinear(final QueueItem nextItem) {
        // INVISIBLE hides the skip button but keeps its layout space. The counter first runs for
        // the skip offset, and when that completes the skip button appears.
        mSkipContainer.setVisibility(INVISIBLE);
        mSkipCounter.setOnCountdownCompletitionListener(new ProgressBarCounter.OnCountdownCompletionListener() {
            @Override
            public void countdownCompleted() {
                mSkipContainer.setVisibility(VISIBLE);
                // The listener is cleared before the counter is reused, so the second countdown
                // finishing does not run this block again.
                mSkipCounter.setOnCountdownCompletitionListener(null);

                if (mMediaPlayer != null && mPrepared) {
                    // The counter is then restarted for the rest of the advert, e.g. a 30000 ms
                    // advert with a 5 s offset counts 30 - 5 - 1 = 24 seconds.
                    mSkipCounter.setTimeToCount((mMediaPlayer.getDuration() / 1000) - convertTimeToSeconds(nextItem.getCreative().getSkipoffset()) - 1).startCounting();
                }
            }
        });

        // With an empty offset, the time to count is not set here, so the counter keeps whatever
        // time it held before.
        if (!nextItem.getCreative().getSkipoffset().equals("")) {
            mSkipCounter.setTimeToCount(convertTimeToSeconds(nextItem.getCreative().getSkipoffset()));
        }
    }

    @Override
    protected void setupClipData(QueueItem item) {
        Clip mClip = item.getClip();
        if (mClip != null) {
            mTitle.setText(mClip.getTitle());

            if (mClip.getClipType().equals(ReturnType.LiveClip)) {
                mLiveIndicator.setVisibility(VISIBLE);
                mProgress.setVisibility(GONE);
                mRemainingTime.setVisibility(GONE);
            } else if (mClip.getClipType().equals(ReturnType.MaterialClip)) {
                int msDuration = mClip.getDuration() * 1000;
                mProgress.setMax(msDuration);
            }

            // Material clips use a boolean hide flag and live clips an int one, where any non-zero
            // value hides the badge. With no hide flag and a null minimal age, the badge's
            // visibility is left unchanged.
            if (mClip instanceof MaterialClip && ((MaterialClip) mClip).getHideMinimalAge()) {
                mAgeIndicator.setVisibility(GONE);
            } else if (mClip instanceof LiveClip && ! (((LiveClip) mClip).getHideMinimalAge() == 0)) {
                mAgeIndicator.setVisibility(GONE);
            } else if (mClip.getMinimalAge() != null) {
                mAgeIndicator.setVisibility(VISIBLE);
                switch (mClip.getMinimalAge()) {
                    case 0:
                        mAgeIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.age_zero));
                        break;
                    case 7:
                        mAgeIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.age_seven));
                        break;
                    case 12:
                        mAgeIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.age_twelve));
                        break;
                    case 16:
                        mAgeIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.age_sixteen));
                        break;
                    case 18:
                        mAgeIndicator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.age_eighteen));
                        break;
                    // Ages outside 0, 7, 12, 16 and 18, e.g. 13, hide the badge instead of showing
                    // an icon.
                    default:
                        mAgeIndicator.setVisibility(GONE);
                        break;
                }
            }

            // The time labels are filled from the saved state only when the current item is
            // material content.
            if (mPlayerState != null && mPlayerState.getCurrentItem() != null && mPlayerState.getCurrentItem().getType().equals(ReturnType.MaterialClip)) {
                mCurrentTime.setText(getTime(mPlayerState.getPosition()));
                mRemainingTime.setText(getRemainingTime(mPlayerState.getPosition(), mPlayerState.getDuration()));
            }

            if (mClip != null && (mMediaPlayer == null || !mMediaPlayer.isPlaying())) {
                // The screenshot loads asynchronously and the thumbnail becomes visible only on
                // success. A failed load leaves its visibility unchanged.
                Picasso.with(mContext)
                        .load(mClip.getScreenshot()).into(mVideoThumbnail, new Callback() {
                    @Override
                    public void onSuccess() {
                        mVideoThumbnail.setVisibility(VISIBLE);
                    }
                    @Override
                    public void onError() {}
                });
            }
        }
    }

    @Override
    protected void toggleQualityButton(boolean isHd) {
        if (isHd) {
            mQuality.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hd_blue));
        } else {
            mQuality.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sd_blue));
        }
    }

    @Override
    protected void togglePlayButtonDrawable(boolean isPlaying) {
        // Every play-state change hides the thumbnail so the video frames show.
        mVideoThumbnail.setVisibility(GONE);
        if (isPlaying) {
            mPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pause));
        } else {
            mPlay.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play));
        }
    }

    @Override
    protected void releaseMediaObserverAndPlayer() {
        // The observer is stopped before the player is released. A tick already running that
        // reaches the released or null player throws, and the catch in run() ends the loop.
        removeCallbacks(mMediaObserver);
        if(mMediaObserver != null) {
            mMediaObserver.stop();
            mMediaObserver = null;
        }

        if(mMediaPlayer != null) {
            // stop, reset and release run in that order, and the field is cleared so later null
            // checks see there is no player.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void setPlayButtonDrawable(boolean isPlaying) {}

    @Override
    protected void applyVideoSurfaceTransformation() {
        // Letterboxes the video to a 16:9 area (height = width × 0.5625) centred in the view. For
        // example, 1080×1000 is taller than 607, so the area is 1080×607, offset by (1000 - 607) /
        // 2 = 196 vertically. For 1920×900, 900 is not above 1080, so the area is 1600×900, offset
        // by 160 horizontally. Before layout both sizes are 0 and the scale factors become NaN.
        int mWidth = mVideo.getWidth();
        int mHeight = mVideo.getHeight();

        int scaleX = 0, scaleY = 0;
        if (mHeight > (int) (mWidth * 0.5625)) {
            scaleY = (int) (mWidth * 0.5625);
            scaleX = mWidth;
        } else {
            scaleX = (int) (mHeight / 0.5625);
            scaleY = mHeight;
        }

        int finalPosX = (mWidth - scaleX) / 2;
        int finalPosY = (mHeight - scaleY) / 2;

        Matrix matrix = new Matrix();
        mVideo.getTransform(matrix);
        matrix.setScale(
                ((float)scaleX)/mWidth,
                ((float)scaleY)/mHeight);
        matrix.postTranslate(finalPosX, finalPosY);
        mVideo.setTransform(matrix);
    }

    @Override
    protected void displayConnectionError() {
        // Reduces the player to the None state, then shows the error image over the video.
        setupUi(ReturnType.None);
        mErrorLayer.setImageResource(R.drawable.wptv_error);
        mErrorLayer.setVisibility(VISIBLE);
    }

    @Override
    protected void displayGeolockInfo() {
        // Same path as the connection error, but showing the geolock image.
        setupUi(ReturnType.None);
        mErrorLayer.setImageResource(R.drawable.wptv_geolocked);
        mErrorLayer.setVisibility(VISIBLE);
    }

    public void lockPlayerForOffline() {
        displayConnectionError();

        // The blocker is brought above every control, and its empty click listener makes it
        // clickable, so it absorbs all taps while offline.
        LinearLayout mScreenBlocker = (LinearLayout) findViewById(R.id.native_player_touch_blocker);
        mScreenBlocker.setVisibility(VISIBLE);
        mScreenBlocker.bringToFront();
        mScreenBlocker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
    }

    @Override
    protected void setupPlaybackReady() {
        // On the first call, this uses the first queued clip and shows a play button, leaving
        // playback to the user. On later calls, it uses the current item, hides the bars, and
        // either starts playback (fullscreen) or shows the play button unless the next item is
        // already playing. With no clip, nothing happens.
        if (!mHasStartedPlaying) {
            QueueItem clip = mPlayerState.getQueue().getFirstClip();
            if (clip != null) {
                setupUi(clip.getType());
                setupClipData(clip);
                mLoadingBar.setVisibility(GONE);
                mPlay.setVisibility(VISIBLE);
                mPlay.setImageResource(R.drawable.play);
                mHasStartedPlaying = true;
            }
        } else {
            QueueItem clip = mPlayerState.getCurrentItem();
            if (clip != null) {
                setupUi(clip.getType());
                setupClipData(clip);

                hideBars();

                if (mIsFullScreen) {
                    setPlay(true);
                } else {
                    if (!mIsPlayingNext) {
                        showPlayButton();
                    }
                }
            }
        }
    }

    @Override
    protected void onPlay(boolean play) {
        if (play) {
            // Each start creates a new observer on a new thread, and its loop runs until stop() is
            // called.
            mMediaObserver = new MediaObserver();
            new Thread(mMediaObserver).start(); //start progressing the slider
        } else {
            removeCallbacks(mMediaObserver);
            if (mMediaObserver != null) {
                mMediaObserver.stop();
            }
            mMediaObserver = null;
        }
    }

    @Override
    protected void hideThumbnail() {
        mVideoThumbnail.setVisibility(GONE);
    }

    @Override
    protected void removeAnimatorCallback() {
        removeCallbacks(mAnimator);
    }

    @Override
    protected void hideBars() {
        // Pending animator runs are cancelled first, so a scheduled toggle cannot flip the bars
        // back.
        removeAnimatorCallback();
        mAreBarsHidden = true;
        setCenterUiPartVisibility(false);
        mTopLayout.setVisibility(GONE);
        mBottomLayout.setVisibility(GONE);
    }

    private void showPlayButton() {
        mPlay.setVisibility(VISIBLE);
    }

    @Override
    protected void runAnimatorCallbackInstant() {
        post(mAnimator);
    }

    @Override
    protected void runAnimatorCallbackDelayed() {
        postDelayed(mAnimator, 3500);
    }

    @Override
    protected void showBars() {
        // As in hideBars, pending animator runs are cancelled so the bars stay shown until
        // something toggles them.
        removeCallbacks(mAnimator);
        mAreBarsHidden = false;
        setCenterUiPartVisibility(true);
        mTopLayout.setVisibility(VISIBLE);
        mBottomLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void restartAnimator() {
        // Queues an immediate toggle and a delayed one. Because run() first removes every pending
        // copy of itself, the delayed post is cancelled when the immediate one runs. Only the
        // showing branch schedules a new hide.
        removeCallbacks(mAnimator);
        runAnimatorCallbackInstant();
        runAnimatorCallbackDelayed();
    }

    @Override
    protected void setCenterUiPartVisibility(boolean isVisible) {
        // The centre part consists only of the play button.
        if (isVisible) {
            mPlay.setVisibility(VISIBLE);
        } else {
            mPlay.setVisibility(GONE);
        }
    }

    @Override
    protected void hideLoadingAndShowPlayButton() {
        mPlay.setVisibility(VISIBLE);
        mLoadingBar.setVisibility(GONE);
    }

    /**
     * MEDIA OBSERVER
     */
    protected class MediaObserver implements Runnable {

        /**
         * An AtomicBoolean, so a stop() called from the UI thread is seen by the polling thread.
         */
        private AtomicBoolean stop = new AtomicBoolean(false);
        public void stop() {
            stop.set(true);
        }

        @Override
        public void run() {
            CurrentTimeUpdater updater = new CurrentTimeUpdater();
            while(!stop.get()){
                try {
                    int position = 1;
                    if (mPrepared) {
                        position = mMediaPlayer.getCurrentPosition();
                    }
                    int duration = 1;
                    if (mPrepared) {
                        duration = mMediaPlayer.getDuration();
                    }

                    mProgress.setProgress(position);
                    // The same updater instance is posted on every tick with new values, so a run
                    // still waiting in the queue shows the latest position.
                    post(updater.setTime(position).setTotalTime(duration));

                    // Quartiles
                    if (mQuartileShooter != null) {
                        post(new QuartileShooterTrigger());
                    }

                    // Event progressed
                    if (mPlayerEventsListener != null) {
                        mPlayerEventsListener.onRefreshedPlayingTime(NativePlayerBasic.this, position, duration);
                    }

                    Thread.sleep(500);
                } catch (Exception ex) {
                    stop();
                }
            }
        }
    }

    /**
     * For example, 125000 ms gives 2 minutes and 5 seconds, "02:05". Minutes are not wrapped into
     * hours, so 3700000 ms gives "61:40".
     */
    protected String getTime(int milliseconds){
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds)%60; //- reszta z dzielenia przez 60 zamienia 61 sekund na %01d
        return String.format("%02d:%02d", minutes, seconds);
    }

    protected String getRemainingTime(int thisTime, int totalTime){
        // Minutes come from the time left and seconds from the whole-second difference; e.g. total
        // 125000 ms and current 70000 ms give 0 minutes and (125 - 70) % 60 = 55 seconds, "-00:55".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(totalTime - thisTime);
        long seconds = (TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MILLISECONDS.toSeconds(thisTime))%60;
        return String.format("-%02d:%02d", minutes, seconds);
    }

    /**
     * The setters return this, so a configured updater can be posted in one expression.
     */
    protected class CurrentTimeUpdater implements Runnable {

        private int timeInMs = 0;
        private int totalTimeInMs = 0;

        public CurrentTimeUpdater setTime(int timeInMs) {
            this.timeInMs = timeInMs;
            return this;
        }

        public CurrentTimeUpdater setTotalTime(int totalTimeInMs) {
            this.totalTimeInMs = totalTimeInMs;
            return this;
        }

        @Override
        public void run() {
            mCurrentTime.setText(getTime(timeInMs));
            mRemainingTime.setText(getRemainingTime(timeInMs, totalTimeInMs));
        }
    }

    /**
     * Posted to the UI thread on each tick. Quartiles are checked only while the current item is
     * an advert (Linear).
     */
    protected class QuartileShooterTrigger implements Runnable {
        @Override
        public void run() {
            if (mPlayerState != null && mPlayerState.getCurrentItem() != null &&
                    mPlayerState.getCurrentItem().getType().equals(ReturnType.Linear)) {
                if (mQuartileShooter != null) {
                    shootDueQuartiles();
                }
            }
        }
    }

    @Override
    protected PlayerState getMediaPlayerState() {
        return mPlayerState;
    }
    /**
     * END OF TIME UPDATER
     */

    @Override
    public void onPaused() {
        if (mPlayerState.getCurrentItem() != null && mPlayerState.getCurrentItem().getType().equals(ReturnType.Linear)) {
            mSkipCounter.pauseCounting();
        }
    }

    @Override
    public void onStarted() {
        if (mPlayerState.getCurrentItem() != null && mPlayerState.getCurrentItem().getType().equals(ReturnType.Linear)) {
            mSkipCounter.startCounting();
        }
    }

    public void setIsQualityChangingEnabled(boolean enabled) {
        mQuality.setEnabled(enabled);
    }

    /**
     * ANIMATOR
     */
    private class BarsAnimator implements Runnable {
        @Override
        public void run() {
            removeCallbacks(this);
            if (mAreBarsHidden) {
                if (mPlayerState.getCurrentItem() != null && !mPlayerState.getCurrentItem().getType().equals(ReturnType.Linear)) {
                    mTopLayout.setVisibility(VISIBLE);
                    mBottomLayout.setVisibility(VISIBLE);
                    // The flag is passed before it is flipped, so the play button is made visible
                    // here and hidden in the branch below.
                    setCenterUiPartVisibility(mAreBarsHidden);
                    mAreBarsHidden = false;
                    postDelayed(this, 3500);
                }
            } else {
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mPlay.setImageResource(R.drawable.pause);
                }
                mTopLayout.setVisibility(GONE);
                mBottomLayout.setVisibility(GONE);
                setCenterUiPartVisibility(mAreBarsHidden);
                mAreBarsHidden = true;
            }
        }
    }
    /**
     * END OF ANIMATOR
     */

    /**
     * QUARTILE SHOOTER
     */
    private void shootDueQuartiles() {
        // Each quartile fires within a ±500 ms window around its mark, and the fourth fires in the
        // last 500 ms. For example, a 20000 ms duration gives fourth = 5000, so FIRST fires in
        // [4500, 5500), SECOND in [9500, 10500) and THIRD in [14500, 15500). Two 500 ms ticks can
        // both land in one window, so shoot may be called more than once per quartile.
        if (mMediaPlayer != null && mPrepared) {
            long fourth = (mMediaPlayer.getDuration() / 4);

            if (mMediaPlayer.getCurrentPosition() < (fourth + 500) && mMediaPlayer.getCurrentPosition() >= (fourth - 500)) {
                mQuartileShooter.shoot(Quartiles.FIRST);
            }

            if (mMediaPlayer.getCurrentPosition() < ((fourth * 2) + 500) && mMediaPlayer.getCurrentPosition() >= ((fourth * 2) - 500)) {
                mQuartileShooter.shoot(Quartiles.SECOND);
            }

            if (mMediaPlayer.getCurrentPosition() < ((fourth * 3) + 500) && mMediaPlayer.getCurrentPosition() >= ((fourth * 3) - 500)) {
                mQuartileShooter.shoot(Quartiles.THIRD);
            }

            if (mMediaPlayer.getCurrentPosition() >= (mMediaPlayer.getDuration() - 500)) {
                mQuartileShooter.shoot(Quartiles.FOURTH);
            }
        }
    }
    /**
     * END OF QUARTILE SHOOTER
     */
}
