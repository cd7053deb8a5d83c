/*
 * Holds a fixed id and label for a list row, together with a selected flag that can be changed
 * through setSelected.
 */
package pl.wp.programtv.data.binder;

public class ListEntry {

    private final int id;
    private final String label;
    private boolean selected;

    public ListEntry(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
