/*
 * Callback that UpdateChecker calls on its handler's thread with downloaded, non-null version
 * info.
 */
package pl.wp.android.update;

interface VersionListener {
    void onVersionReceived(VersionInfo versionInfo);
}
