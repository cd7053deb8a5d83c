package pl.wp.android.tools.components;

/**
 * Marker interface.
 * Views like {@link XdList} and {@link XdGridView} implement it; adapters pass
 * the owning view to the CellLayouts they inflate and bind.
 * 
 * @see XdList
 * @see XdGridView
 */
public interface Styled{
}
