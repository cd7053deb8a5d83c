/*
 * Shows a media player filling the screen in a dialog with a black, full-screen, no-title theme,
 * and hands its playback state back when the dialog closes. The state-based constructor builds a
 * new NativePlayerBasic from the given PlayerState and makes it the content view. dismiss reads
 * the player's state and position, releases the player, passes the updated state to the closed
 * listener, and then restores the activity's orientation.
 */
package pl.melnolia.saggitarius.customcomponent.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import pl.melnolia.saggitarius.customcomponent.player.interfaces.IOnFullScreenClosedListener;
import pl.melnolia.saggitarius.customcomponent.player.interfaces.IOnPlayerEventsListener;

public class FullScreenPlayer extends Dialog{
	
	private static final String TAG = "FullscreenPlayer";
	
	private NativePlayerController mPlayer;
	private IOnFullScreenClosedListener mClosedListener;
	private Context mContext;
	/**
	 * Orientation the host activity requested when initialize ran; dismiss puts it back.
	 */
	private int mOrientation;
	private PlayerState mState; 
	private IOnPlayerEventsListener mOnPlayerEventsListener;
	
	public FullScreenPlayer(Context context, PlayerState state, IOnPlayerEventsListener onPlayerEventsListener, IOnFullScreenClosedListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mState = state;
        mOnPlayerEventsListener = onPlayerEventsListener;
        mClosedListener = listener;
        initialize(context);
    }
	
	/**
	 * Wraps an existing controller without calling initialize, so mContext stays null and dismiss
	 * then skips restoring the orientation.
	 */
	public FullScreenPlayer(Context context, NativePlayerController player, IOnFullScreenClosedListener listener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mClosedListener = listener;
        mPlayer = player;
    }
	
	public void initialize(Context context)
	{
		mContext = context;
		//remember the requested orientation
		if (mContext instanceof Activity) {
			mOrientation = ((Activity)mContext).getRequestedOrientation();
		}
		//add player		
		mPlayer = new NativePlayerBasic(context, mState, this);
		mPlayer.setOnPlayerEventsListener(mOnPlayerEventsListener);
		mPlayer.mIsFullScreen = true;
		mPlayer.mFullscreenPlayer = this;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPlayer.setLayoutParams(params);
		setContentView(mPlayer);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The state and position are read before releaseMediaObserverAndPlayer, while the player
		// still exists; after this getPlayer returns null.
		mState = mPlayer.getMediaPlayerState();
		mState.setIsFullscreen(false);
		mState.setHasComeFromFullscreen(true);
		mState.setPosition(mPlayer.getPosition());
		mPlayer.releaseMediaObserverAndPlayer();
		mPlayer = null;
		mClosedListener.onFullScreenClosed(mState);
		//restore the previous orientation
		if (mContext instanceof Activity) {
			((Activity)mContext).setRequestedOrientation(mOrientation);
		}
	}
	
	public NativePlayerController getPlayer() {
		return mPlayer;
	}
	
}
