/*
 * Shows the airings of one program as rows with a station logo, an "na <station>" label, the start
 * time with its day, and a reminder bell. The logo is loaded with Glide, and a text placeholder
 * built from the station title is used if the load fails. On each bind the bell state is read from
 * the default Realm instance. A series reminder with the same title greys the bell out. An
 * existing reminder shows its lead time, and tapping the bell deletes it. Otherwise a tap opens
 * the set-reminder screen, and a shared saving flag that clears after 300 ms stops rapid taps from
 * opening that screen twice.
 */
package pl.wp.programtv.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.realm.Realm;
import io.realm.RealmResults;
import pl.wp.programtv.activity.program.ActivityProgram;
import pl.wp.programtv.activity.program.ActivityProgramRepeat;
import pl.wp.programtv.activity.reminder.ActivitySetReminder;
import pl.wp.programtv.componets.PlaceholderTextDrawable;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.data.model.Reminder;
import pl.wp.programtv.data.model.SeriesReminder;
import pl.wp.programtv.data.ws.formatting.TimeUtils;
import pl.wp.programtv.old.R;

public class AuditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Lives on the adapter, not the holder, so a tap on any row blocks the set-reminder screen for
   * every row until the flag is reset.
   */
  private boolean      saving = false;
  /**
   * A Handler built without a Looper uses the constructing thread's Looper, so the adapter has to
   * be created on a thread that has one.
   */
  protected Handler handler = new Handler();
  RealmResults<Program> results;
  ActivityProgramRepeat activity;

  public AuditionAdapter(RealmResults<Program> results, ActivityProgramRepeat activity) {
    this.results = results;
    this.activity = activity;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.program_cell_top, parent, false);
    return new AuditionViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // A null entry binds nothing, so a recycled holder keeps whatever its previous row showed.
    if (results.get(position) != null) {
      AuditionViewHolder viewHolder = (AuditionViewHolder) holder;
      viewHolder.program = results.get(position);
      viewHolder.titleText.setText("na " + viewHolder.program.getStation().getTitle());
      // SOURCE caches the downloaded original on disk, and the bitmap target lets failure swap in
      // a placeholder drawable.
      Glide.with(activity)
          .load(results.get(position).getStation().getImg())
          .asBitmap()
          .dontAnimate()
          .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
          .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(viewHolder.stationImage) {

            @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
              super.onLoadFailed(e, errorDrawable);
              PlaceholderTextDrawable placeholderTextDrawable =
                  new PlaceholderTextDrawable(activity, viewHolder.stationImage,
                      viewHolder.program.getStation().getTitle());

              viewHolder.stationImage.setImageDrawable(placeholderTextDrawable);
            }

            @Override public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
              // A null bitmap leaves the image view unchanged.
              if (resource != null) {
                viewHolder.stationImage.setImageBitmap(resource);
              }
            }
          });
      // The bell appears only when more than 5 minutes remain before the start, so at exactly 5
      // minutes it is hidden.
      if (TimeUtils.minutesUntil(viewHolder.program.getStartTimeInMillis()) > 5) {
        viewHolder.bellButton.setVisibility(View.VISIBLE);
      } else {
        viewHolder.bellButton.setVisibility(View.GONE);
      }

      viewHolder.startTimeText.setText(
          TimeUtils.formatTimeSeconds(viewHolder.program.getStartTime()) + " " + TimeUtils.getDayTitle(
              activity, (viewHolder.program.getStartTime())));

      // A new listener is made on every bind, and it reads holder.program when tapped, so it opens
      // whatever program the holder holds at that moment.
      viewHolder.itemView.setOnClickListener(createItemClickListener(viewHolder));

      this.bindReminder(viewHolder.program, (AuditionViewHolder) holder);
    }
  }

  private View.OnClickListener createItemClickListener(final AuditionViewHolder viewHolder) {
    return v -> openProgram(viewHolder, v);
  }

  void openProgram(AuditionViewHolder viewHolder, View v) {
    ActivityProgram.start(activity, viewHolder.program.getId(), false);
  }

  private void startSetReminder(Program program) {
    Intent intent = new Intent(activity, ActivitySetReminder.class);
    intent.putExtra("programId", program.getId());
    // The result goes back to the hosting activity under request code 1048, and the transition
    // override must come right after starting the activity to take effect.
    activity.startActivityForResult(intent, 1048);
    activity.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_no_change);
  }

  /**
   * Bind reminder
   *
   * @param program Programm
   * @param holder AuditionViewHolder
   */
  public void bindReminder(Program program, AuditionViewHolder holder) {
    // A series reminder matched by program title takes precedence and greys out the bell with a
    // no-op click; otherwise the bell gets its normal frame back.
    if (hasSeriesReminder(program)) {
      showDisabledBell(holder);
    } else {
      // Restores the normal frame, because a recycled holder may still carry the grey frame from a
      // series row.
      holder.bellButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.fragment_audition_bell_frame));
      Reminder reminder = findReminder(program);
      if (reminder != null) {
        // Time ahead is divided by 60 with integer division, so 900 gives "15 min " and 90 gives
        // "1 min ".
        holder.reminderText.setText(reminder.getTimeAhead() / 60L + " min ");
        holder.bellImage.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.dzwonek));
        holder.bellButton.setOnClickListener(view -> this.onReminderButtonClick(reminder, program,
            holder, view));
      } else {
        holder.reminderText.setText("");
        holder.bellImage.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.dzwonek_unfilled));
        // Goes through the holder's callback, which is showReminder, so the saving guard applies.
        holder.bellButton.setOnClickListener(view -> holder.callback.onAction());
      }
    }
  }

  void onReminderButtonClick(Reminder reminder, Program program, AuditionViewHolder holder,
      View v) {
    // The delete is asynchronous, so this immediate rebind may still find the reminder; the
    // transaction's success callback rebinds the bell again afterwards.
    deleteReminder(reminder, program, holder);
    bindReminder(program, holder);
  }

  private void showDisabledBell(AuditionViewHolder holder) {
    holder.bellImage.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.bell_grey));
    holder.reminderText.setText("");
    holder.bellButton.setBackground(android.support.v4.content.ContextCompat.getDrawable(activity, R.drawable.fragment_audition_bell_frame_grey));
    // An empty listener replaces any earlier one, so taps on a greyed bell do nothing.
    holder.bellButton.setOnClickListener(v -> {
    });
  }

  private void deleteReminder(final Reminder reminder, Program program,
      final AuditionViewHolder holder) {
    // Only a plain int id is passed into the transaction lambda, because Realm objects are
    // confined to the thread that loaded them and the transaction runs on a background thread.
    final int reminderId = Realm.getDefaultInstance()
        .where(Reminder.class)
        .equalTo("id", Integer.valueOf(reminder.getId()))
        .findFirst()
        .getId();
    // The deletion runs in the background, and the success callback rebinds the bell on the
    // calling thread.
    Realm.getDefaultInstance().executeTransactionAsync(realm -> deleteReminderById(reminderId, realm),
        () -> refreshProgram(program, holder));
  }

  void deleteReminderById(int reminderId, Realm realm) {
    Reminder.delete(activity, realm, reminderId);
  }

  void refreshProgram(Program program, AuditionViewHolder holder) {
    bindReminder(program, holder);
  }

  private boolean hasSeriesReminder(Program program) {
    return findSeriesReminder(program) != null;
  }

  private SeriesReminder findSeriesReminder(Program program) {
    // Matches on exact title, so every airing with that title shares the same series state.
    return Realm.getDefaultInstance().where(SeriesReminder.class).equalTo("programTitle", program.getTitle()).findFirst();
  }

  private Reminder findReminder(Program program) {
    // Looks up through the linked program's id and takes the first match only.
    return Realm.getDefaultInstance().where(Reminder.class).equalTo("program.id", Integer.valueOf(program.getId())).findFirst();
  }

  @Override public int getItemCount() {
    return results.size();
  }

  public class AuditionViewHolder extends RecyclerView.ViewHolder {
    public ImageView stationImage;
    public ImageView bellImage;
    public TextView  reminderText;
    public TextView  startTimeText;
    public TextView  titleText;
    public View      bellButton;
    public Program program;
    public Runnable resetRunnable = () -> resetSaving();
    public AuditionCallback callback = () -> showReminder();

    public AuditionViewHolder(View v) {
      super(v);
      this.stationImage =
          (ImageView) v.findViewById(R.id.fragment_audition_station_image);
      this.bellImage =
          (ImageView) v.findViewById(R.id.fragment_audition_reminder_image_bell);
      this.reminderText =
          (TextView) v.findViewById(R.id.fragment_audition_reminder_text_bell);
      this.startTimeText =
          (TextView) v.findViewById(R.id.fragment_audition_start_time_top);
      this.titleText =
          (TextView) v.findViewById(R.id.fragment_audition_station_title);
      this.bellButton = v.findViewById(R.id.fragment_audition_reminder_button_bell);
    }

    void resetSaving() {
      AuditionAdapter.this.saving = false;
    }

    void showReminder() {
      // Tap at 0 ms: the screen opens and the flag is set. Tap at 100 ms: nothing opens, but
      // another reset is posted. The first reset at 300 ms clears the flag.
      if (!saving) {
        startSetReminder(program);
        saving = true;
      }

      handler.postDelayed(resetRunnable, 300);
    }
  }

  /**
   * Lets the bell click run the holder's showReminder through a single-method hook.
   */
  interface AuditionCallback {
    void onAction();
  }
}
