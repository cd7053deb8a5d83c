/*
 * inflate takes a parent ViewGroup for layout parameters, while bind works on a view that already
 * exists; both receive the owning Styled.
 */
package pl.wp.android.tools.components.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.wp.android.tools.components.Styled;

/**
 * A row of an {@link pl.wp.android.tools.components.XdList}: the layout it is made from, a fresh
 * view of it, and the filling of a recycled one.
 */
public interface CellLayout {
	public int getLayoutId();

	public View inflate(LayoutInflater inflater, Styled owner, ViewGroup parent);

	public void bind(View view, LayoutInflater inflater, Styled owner);
}
