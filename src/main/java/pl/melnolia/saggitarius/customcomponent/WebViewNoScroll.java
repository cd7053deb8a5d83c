/*
 * A WebView that always reports it cannot scroll in either direction, so code querying
 * canScrollVertically or canScrollHorizontally treats it as unscrollable.
 */
package pl.melnolia.saggitarius.customcomponent;

import android.content.Context;
import android.webkit.WebView;

public class WebViewNoScroll extends WebView {

	public WebViewNoScroll(Context context) {
		super(context);
	}


    @Override
    public boolean canScrollVertically(int direction) {
    	return false;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
    	return false;
    } 
}
