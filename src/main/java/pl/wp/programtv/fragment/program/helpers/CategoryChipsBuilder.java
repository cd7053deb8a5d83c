/*
 * Fills a program cell's category row with small text labels. bindProgram empties
 * holder.categoryLayout. addChips then appends an optional live label, followed by chips for at
 * most the first two categories, using the program, context and holder kept by the base class.
 * Each chip gets a CategoryClickListener that calls back into onCategoryClicked, which opens
 * ActivityCategoriesFilter with that category's name and color.
 */
package pl.wp.programtv.fragment.program.helpers;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.wp.programtv.activity.filter.ActivityCategoriesFilter;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.fragment.audition.AuditionViews;
import pl.wp.programtv.old.R;

public class CategoryChipsBuilder extends BaseProgramCell {
    public CategoryChipsBuilder(AuditionViews views) {
        super(views);
    }

    @Override
    protected void bindProgram() {
        // Clearing first makes each bind start from an empty row, so binding again does not pile
        // new labels on top of the ones from the previous bind.
        holder.categoryLayout.removeAllViews();
        addChips();
    }

    private void addChips() {
        // Added before the chips, so the live label comes first in the row's child order.
        if (program.getIsLive()) {
            addLiveLabel();
        }

        // Only list positions 0 and 1 are looked at, so a third category never gets a chip. Each
        // check passes or fails on its own: with names ["Film", the R.string.more text], only the
        // Film chip is added.
        if (hasFirstCategory()) {
            addCategoryChip(program.getCategories().get(0));
        }
        if (hasSecondCategory()) {
            addCategoryChip(program.getCategories().get(1));
        }
    }

    private void addLiveLabel() {
        TextView liveView = new TextView(context);

        // Add view params
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The right margin spaces this label from whatever view is added after it; the category
        // chips use the same margin.
        textParams.rightMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING);

        // TextView.setTextSize(float) takes scaled pixels, so this size follows the user's
        // font-size setting.
        liveView.setTextSize(11);
        // Same padding as the category chips: global spacing on the left and right, double stroke
        // width at the top and bottom.
        liveView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X));
        liveView.setLayoutParams(textParams);

        // Add value and color
        liveView.setText(context.getString(R.string.str_program_holder_first_part_live));
        // The live label's colors come from fixed resources, unlike the chips, whose colors come
        // from the category.
        liveView.setTextColor(ContextCompat.getColor(context, R.color.live_color));

        // Add background
        liveView.setBackground(ContextCompat.getDrawable(context,
                R.drawable.background_item_audition_live));

        // Addview
        holder.categoryLayout.addView(liveView);
    }

    /**
     * The size check runs first, so get(0) is never called on an empty list. Only the category
     * name is trimmed, so a name that matches the R.string.more text apart from surrounding spaces
     * is still skipped.
     */
    private boolean hasFirstCategory() {
        return program.getCategories().size() > 0 &&
                !program.getCategories().get(0)
                        .getName().trim().equals(context.getString(R.string.more));
    }

    /**
     * Same rule as hasFirstCategory, applied to position 1; a list with one category fails the
     * size check.
     */
    private boolean hasSecondCategory() {
        return program.getCategories().size() > 1 &&
                !program.getCategories().get(1)
                        .getName().trim().equals(context.getString(R.string.more));
    }

    private void addCategoryChip(Category category) {
        TextView categoryView = new TextView(context);

        // Add view params
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textParams.rightMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING);

        categoryView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH_2X));
        categoryView.setLayoutParams(textParams);

        // Add value and color
        categoryView.setText(category.getName().toUpperCase());
        categoryView.setTextSize(11);
        // The category color tints both the text and, below, the background.
        categoryView.setTextColor(category.getColor());

        // Add background
        Drawable background = ContextCompat.getDrawable(context,
                R.drawable.background_item_audition_category);
        // Only a GradientDrawable can be recolored with setColor; any other drawable type is used
        // as loaded. Alpha 38 out of 255 is about 15% opacity, so the background is a faint
        // version of the text color.
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(category.getColor());
            ((GradientDrawable) background).setAlpha(38);
        }

        categoryView.setBackground(background);

        // Open the category filter on click
        categoryView.setOnClickListener(CategoryClickListener.create(this, category));

        // Addview
        holder.categoryLayout.addView(categoryView);
    }

    /**
     * Opens the filter screen for the clicked category, passing its name and color.
     */
    void onCategoryClicked(Category category, View v) {
        ActivityCategoriesFilter.start(context, category.getName(), category.getColor());
    }

}
