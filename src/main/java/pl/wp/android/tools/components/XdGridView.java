/*
 * GridView marked as Styled so it can be passed as an owner; it has only the three-argument
 * constructor.
 */
package pl.wp.android.tools.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class XdGridView extends GridView implements Styled {

	public XdGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
