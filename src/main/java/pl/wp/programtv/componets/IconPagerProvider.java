/*
 * Supplies an icon resource id for each index, plus how many indices exist.
 */
package pl.wp.programtv.componets;

public interface IconPagerProvider
{
	int getIconResId(int index);
	int getCount();
}
