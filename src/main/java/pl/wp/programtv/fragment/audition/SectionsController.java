/*
 * Builds the programme page's sections over one shared AuditionViews holder. The constructor
 * creates the holder from the root view and then each helper, passing this controller to the
 * reminder banner and the series reminder cell so they can call back into it. refresh rebinds the
 * series and reminder bells, and release drops the fragment and releases the holder, which closes
 * its data provider.
 */
package pl.wp.programtv.fragment.audition;

import android.view.View;

import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.fragment.program.helpers.CategoryChipsBuilder;
import pl.wp.programtv.fragment.program.helpers.FavouriteAndLikeCell;
import pl.wp.programtv.fragment.program.helpers.ProgramBannerHolder;
import pl.wp.programtv.fragment.program.helpers.ProgramDescriptionHolder;
import pl.wp.programtv.fragment.program.helpers.ProgramRerunHolder;
import pl.wp.programtv.fragment.program.helpers.SeriesReminderCell;
import pl.wp.programtv.fragment.program.helpers.ToolbarScrollAnimator;
import pl.wp.programtv.fragment.program.helpers.ToolbarShadowHelper;

public class SectionsController {
	private Program program;
	private AuditionFragment fragment;
	private View rootView;
	private ProgramBannerHolder reminderSection;
	private ToolbarShadowHelper shadowHelper;
	private ToolbarScrollAnimator toolbarAnimator;
	private FavouriteAndLikeCell sharingSection;
	private CategoryChipsBuilder categoryChips;
	private ProgramDescriptionHolder descriptionSection;
	private SeriesReminderCell seriesReminderSection;
	private ProgramRerunHolder rerunSection;
	private AuditionViews holder;


	public SectionsController(View rootView, Program program, AuditionFragment fragment) {
		this.program = program;
		this.fragment = fragment;
		this.rootView = rootView;
		// The holder has to exist before createSections, because every helper is built on it.
		this.holder = new AuditionViews(this.rootView, this.program, this.fragment);
		createSections();
	}

	private void createSections() {
		reminderSection = new ProgramBannerHolder(holder, this);
		rerunSection = new ProgramRerunHolder(holder);
		seriesReminderSection = new SeriesReminderCell(holder, this);
		descriptionSection = new ProgramDescriptionHolder(holder);
		categoryChips = new CategoryChipsBuilder(holder);
		sharingSection = new FavouriteAndLikeCell(holder);
		toolbarAnimator = new ToolbarScrollAnimator(holder);
		shadowHelper = new ToolbarShadowHelper(holder);
	}

	/**
	 * Only the series reminder and reminder banner sections are rebound here.
	 */
	public void refresh() {
		seriesReminderSection.bindSeries();
		reminderSection.bindState();
	}

	/**
	 * A reminder or series reminder was deleted: the bells are rebound.
	 */
	public void onReminderRemoved() {
		refresh();
	}

	public AuditionViews getHolder() {
		return holder;
	}


	/**
	 * AuditionFragment calls this before a new layout replaces the views and on destroy;
	 * afterwards the holder's data provider is closed.
	 */
	public void release() {
		fragment = null;
		if (holder != null) holder.release();
	}
}
