package pl.melnolia.saggitarius.customcomponent.player;

//Enumerator determining which part of player is active
public enum ReturnType {
    /**
     * QueueItem parcels these constants by ordinal, so keep their order stable and only append new
     * ones.
     */
    Linear,
    CompanionAd,
    MaterialClip,
    LiveClip,
    WPTVClip,
    Unknown,
    None
}
