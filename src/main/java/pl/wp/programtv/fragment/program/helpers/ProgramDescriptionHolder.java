/*
 * Fills the program's description cell: the title, an info line with duration, season and episode,
 * and a description that switches between a short overlay and the full text. The linked
 * recommended entry's description is preferred over the program's own, and both text views always
 * get the same string. bindProgram leaves the cell collapsed, and the overlay, full text and
 * expand button all share one toggle that checks whether the overlay is visible.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.view.View;
import android.view.ViewGroup;

import com.transitionseverywhere.TransitionManager;

import pl.wp.programtv.data.model.Recommended;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.logging.DeviceInfo;

public class ProgramDescriptionHolder extends BaseProgramCell {

    public ProgramDescriptionHolder(AuditionViews views) {
        super(views);
    }

    @Override
    protected void bindProgram() {
        holder.title.setText(program.getTitle());
        holder.informationTime.setText(buildInfoText());
        showDescription();
        bindListeners();
        showCollapsedDescription();
    }
    
    /**
     * A value of -1 means the field is absent and is skipped; duration 45, season 2 and episode 7
     * give "45 min, sezon 2, odc. 7".
     */
    private String buildInfoText() {
        StringBuilder infoBuilder = new StringBuilder();
        if (program.getDuration() != -1) {
            infoBuilder.append(program.getDuration() + " min");
        }
        if (program.getSeason() != -1) {
            infoBuilder.append(", sezon " + program.getSeason());
        }
        if (program.getEpisode() != -1) {
            infoBuilder.append(", odc. " + program.getEpisode());
        }
        return infoBuilder.toString();
    }

    private void showDescription() {
        if (hasRecommendedDescription()) {
            holder.overlayText.setText(program.getLinkedRecommended().getDescription());
            holder.readMoreText.setText(program.getLinkedRecommended().getDescription());
        } else if (hasDescription()) {
            holder.overlayText.setText(program.getDescription());
            holder.readMoreText.setText(program.getDescription());
        } else {
            // With no usable description, the whole extended section and the expand button are
            // hidden.
            holder.extendInformation.setVisibility(View.GONE);
            holder.expandButton.setVisibility(View.GONE);
        }
    }

    private boolean hasRecommendedDescription() {
        if (!program.isRecommended()) {
            return false;
        }
        Recommended linkedRecommended = program.getLinkedRecommended();
        // A description that is empty after trimming counts as missing, and then the program's own
        // description is tried instead.
        return linkedRecommended != null && linkedRecommended.getDescription() != null
                && !linkedRecommended.getDescription().trim().equals("");
    }

    private boolean hasDescription() {
        return program.getDescription() != null && !program.getDescription().trim().equals("");
    }

    private void bindListeners() {
        holder.readMoreText.setOnClickListener(createClickListener());
        holder.overlayText.setOnClickListener(createClickListener());
        holder.expandButton.setOnClickListener(createClickListener());
    }

    private View.OnClickListener createClickListener() {
        return v -> toggleDescription(v);
    }

    void toggleDescription(View v) {
        if (holder.overlayText.getVisibility() != View.GONE) {
            showFullDescription();
        } else {
            showCollapsedDescription();
        }
    }

    private void showFullDescription() {
        // The animated transition only runs on devices with four or more cores and uses the parent
        // of the fragment's view as the scene root.
        if (DeviceInfo.hasFourOrMoreCores()) {
            TransitionManager.beginDelayedTransition((ViewGroup) fragment.getView().getParent());
        }
        holder.overlayText.setVisibility(View.GONE);
        holder.readMoreText.setVisibility(View.VISIBLE);
        holder.expandButton.setVisibility(View.GONE);
    }

    private void showCollapsedDescription() {
        if (DeviceInfo.hasFourOrMoreCores()) {
            TransitionManager.beginDelayedTransition((ViewGroup) fragment.getView().getParent());
        }
        holder.expandButton.setVisibility(View.GONE);
        holder.overlayText.setVisibility(View.VISIBLE);
        holder.readMoreText.setVisibility(View.GONE);
        // The expand button is shown only when the full text is longer than this rough limit
        String textToDisplay = holder.readMoreText.getText().toString();
        // A 3-line overlay allows 6 characters, so a 200-character description shows the button.
        // getLineCount returns 0 before the text has been laid out, and then any non-empty text
        // shows the button.
        int allowedTextLength = holder.overlayText.getLineCount() * 2;
        if (textToDisplay.length() > allowedTextLength) {
            holder.expandButton.setVisibility(View.VISIBLE);
        }
    }
}
