package pl.melnolia.saggitarius.handler;

import java.util.EnumSet;
import java.util.HashMap;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;

/**
 * Implementacja dla Rx
 */
public abstract class SaggitariusHandlerRx extends SaggitariusHandlerAutomatic {

	/**
	 * @param pSlotsConfig konfiguracja załączonych miejsc reklamowych oraz typów reklam dostępnych dla danego miejsca
	 */
	protected SaggitariusHandlerRx(
			HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> pSlotsConfig) {
		super(pSlotsConfig);
	}

	@Override
	public void onAdvertSuccess(SaggitariusAdvert pAdvert) {
		// onComplete runs only after all onAdvert and onAdvertNotHandled calls, including when the
		// advert or response is null.
		super.onAdvertSuccess(pAdvert);
		onComplete();
	}

	/**
	 * Wywołuje się, gdy wszystkie reklamy mają swoje obiekty (czy to zdeserializowane,
	 * czy to reklamy informacyjne dla konkretnego slota)
	 */
	public abstract void onComplete();
}
