// Stand-in for recyclerview-animators 2.x (jp.wasabeef:recyclerview-animators), not served here:
// the support library's default animator, with added items sliding in from a side.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Removed items keep DefaultItemAnimator's fade here, whereas in the library each subclass
 * supplies its own remove animation.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public BaseItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Where an added item starts, as a translation along x. */
    protected abstract float startTranslationX(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        holder.itemView.setTranslationX(startTranslationX(holder));
        return result;
    }

    @Override
    public void onAddStarting(RecyclerView.ViewHolder holder) {
        // The default animator starts its fade on the same ViewPropertyAnimator right after this.
        holder.itemView.animate().setInterpolator(interpolator).translationX(0);
    }

    @Override
    public void onAddFinished(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(0);
    }
}
