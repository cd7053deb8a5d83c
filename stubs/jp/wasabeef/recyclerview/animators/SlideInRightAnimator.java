// Stand-in for recyclerview-animators 2.x (jp.wasabeef:recyclerview-animators), not served here.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Removed items fade here rather than slide out right as in the library.
 */
public class SlideInRightAnimator extends BaseItemAnimator {

    public SlideInRightAnimator(Interpolator interpolator) {
        super(interpolator);
    }

    @Override
    protected float startTranslationX(RecyclerView.ViewHolder holder) {
        return holder.itemView.getRootView().getWidth();
    }
}
