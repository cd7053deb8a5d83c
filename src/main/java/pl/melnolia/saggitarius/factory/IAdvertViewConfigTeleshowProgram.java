/*
 * Adds the view ids a teleshow programme advert layout needs.
 */
package pl.melnolia.saggitarius.factory;

public interface IAdvertViewConfigTeleshowProgram extends IAdvertViewConfig {
	int getStationNameTextViewId();
	int getAdvertButtonId();
	int getTimeTextViewId();

}
