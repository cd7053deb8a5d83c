/*
 * Supplies the CellLayout list that ItemAdapter reads on each refresh.
 */
package pl.wp.android.tools.components;

import pl.wp.android.tools.components.cell.CellLayout;

import java.util.ArrayList;

public interface ItemSource {
	public ArrayList<CellLayout> getItems();
}
