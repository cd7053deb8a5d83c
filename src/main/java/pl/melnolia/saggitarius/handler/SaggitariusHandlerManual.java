package pl.melnolia.saggitarius.handler;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;

/**
 * Ta forma implementacji nie robi nic oprócz informowania
 * o sukcesie/błędzie przy ładowaniu reklamy
 */
public interface SaggitariusHandlerManual {
	/**
	 * Called when the advert set is loaded; subclasses dispatch to slots from here.
	 */
	void onAdvertSuccess(SaggitariusAdvert pAdvert);
	void onAdvertError(Exception pException);
}
