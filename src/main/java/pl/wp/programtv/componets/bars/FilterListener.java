/*
 * Receives the id of the ListEntry picked in a BarFilter.
 */
package pl.wp.programtv.componets.bars;

public interface FilterListener {

    void onFilterSelected(int filterId);

}
