/*
 * A per-row store of child views, kept so that a row's children are looked up once and reused.
 * viewType is set by subclasses and only read here.
 */
package pl.wp.android.tools.components;

import android.view.View;

public abstract class ViewCache {
    protected int viewType;

    public int getViewType() {
        return viewType;
    }

    /**
     * Looks up a child view cached under key; the result may be null if nothing was stored.
     */
    public abstract View getView(int key);

    /**
     * CellComponent uses the child's view id as the key.
     */
    public abstract void storeView(View view, int key);
}
