// Stand-in for recyclerview-animators 2.x (jp.wasabeef:recyclerview-animators), not served here.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected void animate(View view, int duration) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
