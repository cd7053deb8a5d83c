/*
 * Settings cell with a single checkbox element bound to the cell_switch view. It takes an initial
 * checked state and a change listener, and is laid out with the cell_push layout.
 */
package pl.wp.programtv.componets.settings2;

import android.widget.CompoundButton;

import pl.wp.android.tools.components.cell.CellComponent;
import pl.wp.android.tools.components.element.CellElement;
import pl.wp.android.tools.components.element.CheckBoxElement;
import pl.wp.programtv.old.R;

public class SwitchCell extends CellComponent {

    private CheckBoxElement switchItem;

    public SwitchCell(CompoundButton.OnCheckedChangeListener listener, boolean checked) {
        switchItem = new CheckBoxElement(R.id.cell_switch, listener, checked);

        addElements(new CellElement[]{switchItem});
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_push;
    }
}
