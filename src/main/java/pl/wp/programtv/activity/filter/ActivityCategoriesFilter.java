/*
 * Takes a category's name and color as intent extras and uses them to title and color the toolbar.
 * It then looks up the category by name in the Realm database and fills a tabbed pager with one
 * page per subcategory. The database is opened through a DataProvider kept in a field until
 * onDestroy closes it. If no category has that name, the activity finishes at once.
 */
package pl.wp.programtv.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.adapters.SubcategoryPagerAdapter;
import pl.wp.programtv.componets.PagerSlidingTabStrip;
import pl.wp.programtv.data.DataProvider;
import pl.wp.programtv.data.model.Category;
import pl.wp.programtv.fragment.categories.CategoriesDialogFragment;
import pl.wp.programtv.old.R;

/**
 * A category's programmes, a tab for each subcategory. Tapping the title opens the category
 * picker.
 */
public class ActivityCategoriesFilter extends ActivityBase {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private DataProvider dataProvider;

    /**
     * The extra keys here must match the ones read in setupToolbar and setUpData.
     */
    public static void start(Context context, String categoryName, int color) {
        context.startActivity(new Intent(context, ActivityCategoriesFilter.class)
                .putExtra("categoryName", categoryName)
                .putExtra("categoryColor", color));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar, ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("categoryName"));
        // Without the extra the color is 0, which is a fully transparent background.
        actionBar.setBackgroundDrawable(new ColorDrawable(getIntent().getIntExtra("categoryColor", 0)));
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoriesDialogFragment.newInstance().show(getSupportFragmentManager(), "categories");
            }
        });
    }

    @Override
    protected void bindViews() {
        pager = (ViewPager) findViewById(R.id.activity_categories_filter_pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.activity_categories_filter_tabs);
    }

    @Override
    protected void setUpData() {
        String categoryName = getIntent().getStringExtra("categoryName");
        dataProvider = new DataProvider(getApplicationContext());
        // findFirst gives the first match or null, and the name must match exactly.
        Category category = dataProvider.openDatabase().getRealm().where(Category.class).equalTo("name", categoryName).findFirst();
        if (category == null) {
            finish();
            return;
        }
        // Needs pager and tabs from bindViews. The tab strip takes its tabs from the pager's
        // adapter, so the adapter is set first.
        pager.setAdapter(new SubcategoryPagerAdapter(getSupportFragmentManager(), category.getSubcategories(), categoryName));
        tabs.setViewPager(pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers an activity destroyed before setUpData created the provider.
        if (dataProvider != null) {
            dataProvider.close();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_categories_filter;
    }
}
