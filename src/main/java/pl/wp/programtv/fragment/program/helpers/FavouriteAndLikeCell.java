/*
 * Drives the like counter, favourite toggle, share button and a timed series-reminder prompt for
 * one program. Like counts come from the web service, keyed by an MD5 of the title, and are
 * written to Realm in async transactions whose shown callbacks lead back to refresh, which redraws
 * the heart and count from the program. A click on the favourite area sends a like or unlike
 * request; its reply stores the count, and applyFavouriteChange changes the local favourite
 * according to the user rating. The busy flag lets only one local change run until refresh sets it
 * again.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.reminder.ActivitySetReminder;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.data.ws.formatting.Md5Utils;
import pl.wp.programtv.data.ws.responses.IWsResponse;
import pl.wp.programtv.fragment.audition.AuditionFragment;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.old.R;
import pl.wp.programtv.logging.MyListOnboarding;

public class FavouriteAndLikeCell extends BaseProgramCell {
    /**
     * Gate for applyFavouriteChange: true lets one change start, and that change sets it false;
     * refresh sets it true again. Its initializer runs after the base constructor, so it is still
     * false while bindProgram runs.
     */
    boolean busy = true;

    public FavouriteAndLikeCell(AuditionViews holder) {
        super(holder);
        setupClickListeners();
    }

    @Override
    protected void bindProgram() {
        // An invalid or unloaded Realm object can't be read, so no request is made and the count
        // stays as the layout left it.
        if (!program.isValid() || !program.isLoaded()) {
            return;
        }
        // context must be an activity implementing DataManagerProvider, because loadLikeCount
        // casts it.
        loadLikeCount(program.getId());
    }

    /**
     * programId is carried into the callback so the reply can be written to the matching Program
     * row. Programs with equal titles send the same MD5 key.
     */
    private void loadLikeCount(final int programId) {
        ((AuditionFragment.DataManagerProvider) context)
                .getDataManager()
                .getWebService()
                .getLikeCount(
                        Md5Utils.md5(program.getTitle()),
                        LikeCountLoadedCallback.create(this, programId)
                );
    }

    void onLikeCountLoaded(int programId, IWsResponse response) {
        // A failed reply skips the write and only redraws from the data already stored.
        if (response.isSuccessful()) {
            // Writes the count off the UI thread; on success LikeSavedCallback calls refresh.
            Realm.getDefaultInstance().executeTransactionAsync(LikeTransaction.create(this, programId, response),
                    LikeSavedCallback.create(this),
                    RealmErrorListener.create(this));
        } else {
            refresh();
        }
    }

    final void saveLikeCount(int programId, IWsResponse response, Realm realm) {
        // Runs inside the async transaction on that transaction's realm, so the Program is looked
        // up again by id there instead of using the UI thread's field.
        final Program p =
                realm.where(Program.class).equalTo("id", programId).findFirst();
        if (p == null) {
            showLiked();
            showLikeCount();
        }
        // The reply data is cast to Integer, so the response must carry the count as an Integer.
        p.setLikesCount((Integer) response.getData());
    }

    /**
     * Called when saving the loaded like count fails.
     */
    final void onLikeLoadError(Throwable throwable) {
        refresh();
    }

    /**
     * Unloaded programs get the plain heart and the empty-count text. Otherwise the heart follows
     * the user rating and the text shows likesCount. Setting busy to true here is what re-enables
     * applyFavouriteChange.
     */
    public void refresh() {
        if (!program.isValid() || !program.isLoaded()) {
            showNoLikeCount();
        } else {
            applyLikedState();
            showLikeCount();
        }
        busy = true;
    }

    private void applyLikedState() {
        if (isLikedByUser()) {
            showLiked();
        } else {
            showNotLiked();
        }
    }

    /**
     * Whether the user has liked the program; decides which heart icon is shown.
     */
    private boolean isLikedByUser() {
        // Only a rating of exactly 1 counts as liked; -1 or any other value shows the plain heart.
        return program.getUserRating() == 1;
    }

    private void showLiked() {
        holder.likeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.serduszko_filled));
        holder.likeCountText.setTextColor(Color.parseColor("#3949AB"));
    }

    private void showNotLiked() {
        holder.likeImage.setImageResource(R.drawable.heart_audition);
        holder.likeCountText.setTextColor(Color.parseColor("#969FAC"));
    }

    private void showLikeCount() {
        holder.likeCountText.setText(String.format(
                context.getString(R.string.str_program_holder_first_part_like_count),
                program.getLikesCount()));
    }

    private void showNoLikeCount() {
        showNotLiked();
        holder.likeCountText.setText(String.format(context.getString(R.string.str_program_holder_first_part_like_count_empty)));
    }

    private void setupClickListeners() {
        // reminderLayout acts as the favourite toggle.
        holder.reminderLayout.setOnClickListener(FavouriteClickListener.create(this));
        setupPanelClickListeners();
        holder.shareIcon.setOnClickListener(ShareClickListener.create(this));
    }

    final void onFavouriteClick(View v) {
        if (!program.isValid() || !program.isLoaded()) {
            return;
        }
        // Not yet a favourite: prompt for a series reminder, send the like and show the list
        // onboarding. Already a favourite: send the unlike. Either way the local favourite changes
        // only later, when the reply is handled.
        if (!program.isFavourite()) {
            showReminderPrompt();
            requestAddFavourite();

            if (context != null) {
                MyListOnboarding.Factory factory = new MyListOnboarding.Factory();
                MyListOnboarding myListOnboarding;

                // context must be an Activity here, and the factory's build result is cast to
                // MyListOnboarding.
                myListOnboarding = (MyListOnboarding) factory
                        .setActivity((Activity) context)
                        .setProgramName(program.getTitle())
                        .build();
                myListOnboarding.show();
            }

        } else {
            requestRemoveFavourite();
        }
    }

    final void onShareClick(View v) {
        shareProgram();
    }

    private void showReminderPrompt() {
        // The prompt is skipped when a single reminder for this program id or a series reminder
        // for this title already exists.
        if (findReminder() != null || hasSeriesReminder())
            return;
        ((ActivityProgram) context).runOnUiThread(ShowSeriesPanelRunnable.create(this));
        // The panel is hidden again 5000 ms later even if the user never touched it; the hide is
        // posted through chefFeatureLayout.
        holder.chefFeatureLayout.postDelayed(HideSeriesPanelRunnable.create(this), 5000);
    }

    final void showSeriesPanel() {
        setSeriesPanelVisible(true);
    }

    final void hideSeriesPanel() {
        setSeriesPanelVisible(false);
    }

    private boolean hasSeriesReminder() {
        return findSeriesReminder() != null;
    }

    private SeriesReminder findSeriesReminder() {
        // Series reminders match by title, so every program with the same title finds the same
        // one.
        return
                Realm.getDefaultInstance().where(SeriesReminder.class).equalTo("programTitle", program.getTitle()).findFirst();
    }

    private Reminder findReminder() {
        // Single reminders match by the nested program id.
        return Realm.getDefaultInstance().where(Reminder.class).equalTo("program.id", program.getId()).findFirst();
    }

    /**
     * The two layouts share one slot. After each call exactly one of the share/like row and the
     * reminder panel is visible.
     */
    public void setSeriesPanelVisible(boolean flag) {
        if (flag) {
            holder.shareLikeLayout.setVisibility(View.GONE);
            holder.chefFeatureLayout.setVisibility(View.VISIBLE);
        } else {
            holder.shareLikeLayout.setVisibility(View.VISIBLE);
            holder.chefFeatureLayout.setVisibility(View.GONE);
        }
    }

    private void requestAddFavourite() {
        ((AuditionFragment.DataManagerProvider) context)
                .getDataManager()
                .getWebService()
                .setLike(
                        Md5Utils.md5(program.getTitle()),
                        LikeSetResponseHandler.create(this));
    }

    private void requestRemoveFavourite() {
        ((AuditionFragment.DataManagerProvider) context)
                .getDataManager()
                .getWebService()
                .removeLike(
                        Md5Utils.md5(program.getTitle()),
                        LikeRemovedResponseHandler.create(this)
                );
    }

    private void applyFavouriteChange(IWsResponse<Integer> response) {
        // A failed reply skips storing the count and changes the local favourite at once. A failed
        // store also reaches the no-argument overload, through LikeErrorCallback and
        // onLikeSetError.
        if (response.isSuccessful()) {
            final int id = program.getId();
            Realm.getDefaultInstance().executeTransactionAsync(LikeCountSaveTransaction.create(this, id, response),
                    RealmSuccessListener.create(this),
                    LikeErrorCallback.create(this)
            );
        } else {
            applyFavouriteChange();
        }
    }

    /**
     * The like was sent: the new count is stored, then the favourite changes.
     */
    final void onLikeSet(IWsResponse<Integer> response) {
        applyFavouriteChange(response);
    }

    /**
     * The like was removed: the new count is stored, then the favourite changes.
     */
    final void onLikeRemoved(IWsResponse<Integer> response) {
        applyFavouriteChange(response);
    }

    final void onLikeSetError(Throwable throwable) {
        applyFavouriteChange();
    }

    final void applyFavouriteChange() {
        if (!program.isValid() || !program.isLoaded()) {
            return;
        }
        // Title and id are read here on the UI thread because the transactions below run on a
        // background thread, where this program object can't be used.
        String title = program.getTitle();
        int id = program.getId();

        // A change already in flight blocks the next one until refresh resets busy. For example,
        // two quick replies start only one transaction.
        if (!busy) {
            return;
        }
        busy = false;

        // The user rating picks the transaction. A rating of -1 runs
        // NotForMeToFavouriteTransaction with title and id. A rating of 1 deletes the favourite by
        // title. Any other value creates one by id. Each success callback calls refresh.
        switch (program.getUserRating()) {
            case -1:
                Realm.getDefaultInstance()
                        .executeTransactionAsync(NotForMeToFavouriteTransaction.create(title, id),
                                NotForMeSavedCallback.create(this));
                break;
            case 1:
                Realm.getDefaultInstance()
                        .executeTransactionAsync(FavouriteDeleteTransaction.create(title),
                                FavouriteDeletedCallback.create(this)
                        );
                break;
            default:
                Realm.getDefaultInstance().executeTransactionAsync(FavouriteCreateTransaction.create(id),
                        FavouriteCreatedCallback.create(this));
                break;
        }
    }

    private void setupPanelClickListeners() {
        holder.cancelReminderButton.setOnClickListener(CloseClickListener.create(this));
        holder.chefButtonBell.setOnClickListener(SetReminderClickListener.create(this));
    }

    final void onCloseClick(View v) {
        setSeriesPanelVisible(false);
    }

    final void onSetReminderClick(View v) {
        // The reminder screen is started first, then the panel is hidden.
        openSetReminderScreen();
        setSeriesPanelVisible(false);
    }

    /**
     * context must be both an AppCompatActivity and an ActivityProgram. The result is delivered to
     * the fragment, and home-up is turned off here.
     */
    private void openSetReminderScreen() {
        final Intent intent = new Intent(context, ActivitySetReminder.class);
        intent.putExtra("programId", program.getId());
        // 842 is the request code of the set-reminder screen
        fragment.startActivityForResult(intent,
                842);
        ((AppCompatActivity) context).overridePendingTransition(
                R.anim.activity_slide_up, R.anim.activity_no_change);
        ((ActivityProgram) context).setHomeUpEnabled(false);
    }

    /**
     * Builds string containing date, time, title, station
     * and URL of the specified program ready to share.
     *
     * @param program Program to build string from.
     * @return String to share.
     */
    private String buildShareText(Program program) {
        // Checks the field rather than the parameter; its one caller passes the field, so both are
        // the same program. An unusable program yields an empty share text.
        if (!this.program.isValid() || !this.program.isLoaded()) {
            return "";
        }
        // Start time is in seconds; multiplying by 1000L gives milliseconds in long arithmetic,
        // e.g. 1,500,000,000 becomes 1,500,000,000,000 without int overflow.
        final Date date = new Date(program.getStartTime() * 1000L);
        // Weekday, month, day and year, then 24-hour time, are formatted with the Polish locale.
        final String day = new SimpleDateFormat("EEEE, MMM d yyyy 'o'" +
                " HH:mm", new Locale("pl", "PL")).format(date);
        final String station = program.getStation() != null ?
                program.getStation().getTitle() : null;
        String text = context.getString(R.string.str_look) + "\"" + program.getTitle() + "\"";
        // Without a station the "on" part is left out of the text.
        if (station != null)
            text += context.getString(R.string.str_on) + station;
        // The link embeds the program id and the station id.
        return text + "\n" + day + "\n" + "https://tv.example/prid," + program.getId() + ",stid," + program.getStationId()
                + ",mopis.html";
    }

    private void shareProgram() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/html");
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, buildShareText(program));
        // A chooser is always shown, so the user picks the target app.
        context.startActivity(Intent.createChooser(i, context.getString(R.string.str_share_to)));
    }
}
