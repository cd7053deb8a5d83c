/*
 * Row view tag that records the layout id ItemAdapter checks before reuse, and maps integer keys
 * to stored child views.
 */
package pl.wp.android.tools.components;

import android.view.View;

import java.util.HashMap;

public class ViewHolder extends ViewCache {
    private HashMap<Integer, View> views = new HashMap<Integer, View>();

    public ViewHolder(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public View getView(int key) {
        return views.get(key);
    }

    @Override
    public void storeView(View view, int key) {
        // A repeated key replaces the view stored earlier.
        views.put(key, view);
    }
}
