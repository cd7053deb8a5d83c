/*
 * Base tile for the filter grid. Its constructor stores the name, border colour and context. It
 * then sizes the tile for an AbsListView parent by screen width, sets a mutated copy of the
 * two-state background and strokes its current state with the border colour. Only after that does
 * it call the subclass's initContent. Because this all runs inside the super constructor,
 * initContent may only use the fields set here and not fields the subclass assigns later.
 * Subclasses also supply a type code through getType.
 */
package pl.wp.programtv.componets.filter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import pl.wp.programtv.activity.base.ActivityBase;
import pl.wp.programtv.old.R;

public abstract class FilterItemView extends RelativeLayout implements View.OnClickListener {

    protected String name;
    protected Context context;
    protected int borderColor;

    public FilterItemView(Context context,  int color, String name) {
        super(context);
        this.context = context;
        this.borderColor = color;
        this.name = name;
        setup();
    }

    protected abstract void initContent();

    protected void setup() {
        applyLayoutSize();
        // mutate() gives this tile its own drawable state, so the stroke colour set next does not
        // change other tiles that use the same resource.
        setBackground(ContextCompat.getDrawable(context, R.drawable.item_filtr_dual_state).mutate());
        applyStrokeBorder();
        // Called last, so subclass content is added after the size and background are in place.
        initContent();
    }

    private void applyLayoutSize() {
        if (isSmallScreen()) {
            setSmallLayoutParams();
        } else {
            setNormalLayoutParams();
        }
    }
    private boolean isSmallScreen(){
        // The context must be an ActivityBase, or this cast throws; widths under 500 pick the
        // narrow tile size.
        return ((ActivityBase)context).getScreenWidth() < 500;
    }

    private void setSmallLayoutParams() {
        // AbsListView params are used because these tiles are placed in a list or grid view; the
        // height is the same for both sizes.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.DIM_FRAGMENT_FILTR_WIDTH_SMALL),
                getResources().getDimensionPixelSize(R.dimen.DIM_FRAGMENT_FILTR_HEIGHT));
        setLayoutParams(lp);
    }

    private void setNormalLayoutParams() {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.DIM_FRAGMENT_FILTR_WIDTH),
                getResources().getDimensionPixelSize(R.dimen.DIM_FRAGMENT_FILTR_HEIGHT)
        );
        setLayoutParams(lp);
    }

    private void applyStrokeBorder() {
        ((GradientDrawable) getBackground().getCurrent()).setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH), borderColor);
    }

    public String getName() {
        return name;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public abstract int getType();
}
