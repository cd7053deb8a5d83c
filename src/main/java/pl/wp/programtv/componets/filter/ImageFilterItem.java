/*
 * Filter tile that shows an image loaded by Glide, with the URL passed in through the inherited
 * name field and the colour used as the border. Clicks are reported to an ItemClickListener. The
 * listener is assigned after the super constructor has already built the content. getType reports
 * 1 for this tile.
 */
package pl.wp.programtv.componets.filter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import pl.wp.programtv.old.R;

public class ImageFilterItem extends FilterItemView {

    private ItemClickListener listener;
    public ImageFilterItem(Context context, String url, int backgorundColor, ItemClickListener listener) {
        super(context, backgorundColor, url);
        this.listener = listener;
    }

    @Override
    protected void initContent() {
        addImageView();
    }

    private void addImageView() {
        ((GradientDrawable) getBackground().getCurrent()).setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIM_STROKE_WIDTH), borderColor);

        // The name holds the image URL
        ImageView imageView = new ImageView(context);
        // Loading through the application context ties the Glide request to the application rather
        // than to the hosting activity.
        Glide.with(getContext().getApplicationContext()).load(name).into(imageView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, -1);
        // Half the global spacing on every side keeps the image inside the stroked border.
        params.setMargins(context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF),
                context.getResources().getDimensionPixelSize(R.dimen.DIM_GLOBAL_SPACING_HALF));
        addView(imageView, params);
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getName() {
        return null;
    }

    public interface ItemClickListener {
        public void onItemClick(ImageFilterItem imageFilterItem);
    }

    @Override
    public void onClick(View v) {
        // listener is only null while the super constructor runs, so it is set by the time any
        // click arrives.
        listener.onItemClick(this);
    }
}
