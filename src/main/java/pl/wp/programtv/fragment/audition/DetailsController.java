/*
 * Fills the details box of the programme page with the original title, year, country and up to two
 * category chips. The constructor binds the views and fills each field, and every row it hides
 * adds one to hiddenCount. hideDetailsIfEmpty runs last and hides the whole box when all four are
 * hidden. Tapping a chip opens the category filter screen.
 */
package pl.wp.programtv.fragment.audition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.wp.programtv.activity.filter.ActivityCategoriesFilter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.data.model.Program;
import pl.wp.programtv.old.R;

public class DetailsController {
	private TextView titleView;
	private TextView yearView;
	private TextView countryView;
	private LinearLayout categoriesLayout;
	/**
	 * Raised at most once by each of the four fills, so it stays between 0 and 4.
	 */
	private int hiddenCount = 0;
	private Program program;
	private AuditionFragment fragment;
	private View rootView;
	private Context context;
	private View titleRow;
	private View yearRow;
	private View countryRow;

	public DetailsController(View rootView, Program program, AuditionFragment fragment) {
		this.program = program;
		this.fragment = fragment;
		this.rootView = rootView;
		this.context = fragment.getContext();
		bindViews(rootView);
		fillFields();
		fillCategories();
		// Must stay after the fill calls, since it reads the count they produce.
		hideDetailsIfEmpty();
	}

	public void bindViews(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.audition_details_title_right);
		titleRow = rootView.findViewById(R.id.audition_details_title_layout);
		yearView = (TextView) rootView.findViewById(R.id.audition_details_year_right);
		yearRow = rootView.findViewById(R.id.audition_details_year_layout);
		countryView = (TextView) rootView.findViewById(R.id.audition_details_country_right);
		countryRow = rootView.findViewById(R.id.audition_details_country_layout);
		categoriesLayout = (LinearLayout) rootView.findViewById(R.id.audition_details_category);
	}

	private void fillFields() {
		fillTitle();
		fillYear();
		fillCountry();
	}

	private void fillTitle() {
		titleView.setText(program.getTitleOrig());
		// The row is hidden only for a non-null empty title; a null title leaves the row visible.
		if (program.getTitleOrig() != null && program.getTitleOrig().isEmpty()) {
			titleRow.setVisibility(View.GONE);
			hiddenCount++;
		}

	}

	private void fillYear() {
		yearView.setText(String.valueOf(program.getYear()));
		// A negative year such as -1 hides the row; 0 and above are shown as text.
		if (program.getYear() < 0) {
			yearRow.setVisibility(View.GONE);
			hiddenCount++;
		}
	}

	private void fillCountry() {
		countryView.setText(program.getCountry());
		if(program.getCountry() != null) {
			// A null, empty or whitespace-only country such as "  " hides the row.
			if (program.getCountry().isEmpty() || program.getCountry().trim().equals("")) {
				countryRow.setVisibility(View.GONE);
				hiddenCount++;
			}
		}
		else{
			countryRow.setVisibility(View.GONE);
			hiddenCount++;
		}
	}

	private void fillCategories() {
		// A first category whose trimmed name equals the "more" string gets no chip; without a
		// usable first category the layout is hidden and counted as one hidden item.
		if (hasFirstCategory()) {
			addCategoryView(this.program.getCategories().get(0));
		} else {
			categoriesLayout.setVisibility(View.GONE);
			hiddenCount++;
		}

		// The second category is checked on its own, apart from the first, and becomes another
		// chip.
		if (hasSecondCategory()) {
			addCategoryView(this.program.getCategories().get(1));
		}
	}

	private boolean hasFirstCategory() {
		return this.program.getCategories().size() > 0 && !this.program.getCategories().get(0).getName().trim()
				.equals(context.getString(R.string.more));
	}

	private boolean hasSecondCategory() {
		return this.program.getCategories().size() > 1 && !this.program.getCategories().get(1).getName().trim()
				.equals(context.getString(R.string.more));
	}

	private void addCategoryView(Category category) {
		TextView categoryView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING);
		categoryView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
				context.getResources()
						.getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X),
				context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
				context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X)
		);
		categoryView.setLayoutParams(params);
		categoryView.setText(category.getName().toUpperCase());
		// Size 11 is in scaled pixels, the TextView default unit.
		categoryView.setTextSize(11);
		categoryView.setTextColor(category.getColor());
		Drawable categoryBkg = ContextCompat
				.getDrawable(context, R.drawable.background_item_audition_category);

		// mutate gives this chip its own drawable state, so tinting does not alter the drawable
		// shared through resources by the other chips. The alpha 255 * 15 / 100 is 38 by integer
		// division, about 15 percent opacity. Drawables of any other type are used untinted.
		if (categoryBkg instanceof GradientDrawable) {
			categoryBkg = categoryBkg.mutate();
			((GradientDrawable) categoryBkg).setColor(category.getColor());
			((GradientDrawable) categoryBkg).setAlpha(255 * 15 / 100);
		}

		categoryView.setBackground(categoryBkg);
		categoryView.setOnClickListener(v -> onCategoryClick(category, v));
		categoriesLayout.addView(categoryView);
	}

	void onCategoryClick(Category category, View v) {
		ActivityCategoriesFilter.start(context, category.getName(), category.getColor());
	}

	// Title, year, country and categories all hidden
	private void hideDetailsIfEmpty() {
		// The count reaches 4 only when title, year, country and categories are all hidden.
		if (hiddenCount == 4) {
			rootView.findViewById(R.id.program_details).setVisibility(View.GONE);
		}
	}

}
