package pl.melnolia.saggitarius.handler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.pojo.ResponseSet;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.utils.SaggitariusSlotConfig;

/**
 * Ta forma implementacji przetwarza reklamy tylko z wymienionych
 * typu/slotów reklamowych
 */
public abstract class SaggitariusHandlerNewAdvertCodes implements SaggitariusHandlerManual {
	/**
	 * May be null; onAdvertSuccess then reports an error instead of dispatching.
	 */
	protected final List<String> mSlotsToLoad;

	/**
	 * @param pSlotsToLoad lista miejsc reklamowych do załadowania
	 */
	protected SaggitariusHandlerNewAdvertCodes(List<String> pSlotsToLoad) {
		this.mSlotsToLoad = pSlotsToLoad;
	}


	@Override
	public void onAdvertSuccess(SaggitariusAdvert pAdvert) {
		if(pAdvert == null)
			onAdvertError(new Exception("SaggitariusAdvert null"));
		else if (mSlotsToLoad == null)
			onAdvertError(new Exception("Provided slot list null"));
		else {

			ResponseSet responseSet = pAdvert.getResponse();

			if(responseSet != null)
			{
				HashMap<String, Response> slots = responseSet.getSlots();
				if(slots != null) {

					HashSet<String> slotToLoadSet = new HashSet<String>(mSlotsToLoad);
					// Requested slots missing from the response are reported after the received
					// ones.
					slotToLoadSet.removeAll(slots.keySet());

					// Every slot in the response is reported, even one that was not in
					// mSlotsToLoad.
					for(Map.Entry<String, Response> entry : slots.entrySet()) {

						Response response = entry.getValue();
						String slot = entry.getKey();
						AdvertType.ADVERT_TYPE advertType = (response == null) ? null : response.getTypeEnum();

						if(checkSlotsHandled(slot, advertType)) {
							onAdvert(pAdvert, slot, response);
						} else {
							onAdvertNotHandled(slot, advertType);
						}
					}

					for(String slot : slotToLoadSet) {
						onAdvertNotHandled(slot, null);
					}
				}
			}
		}
	}

	private boolean checkSlotsHandled(String pSlot, AdvertType.ADVERT_TYPE pAdvertType) {
		// Accepted types come from the global new-advert-codes slot config, not from mSlotsToLoad.
		EnumSet<AdvertType.ADVERT_TYPE> advertTypeSet = SaggitariusSlotConfig.getSlotConfigNewAdvertsCodes().get(pSlot);
		boolean slotHandled = false;
		if(pAdvertType != null && advertTypeSet != null && advertTypeSet.size() != 0) {
			if(advertTypeSet.contains(pAdvertType)) {
				// slot/miejsce jest reklamą i jest dostępny.
				slotHandled = true;
			} else {
				// slot/miejsce jest reklamą, ale niedostępnym
				// wiadomość, że reklamy nie będzie
				slotHandled = false;
			}
		} else {
			// wiadomość, że reklamy nie będzie
			slotHandled = false;
		}

		return slotHandled;
	}

	/**
	 * Funkcja wywoływana, gdy reklama dla miejsca <code>pSlot</code> została odebrana
	 * @param pAdvert Obiekt reklamy
	 * @param pSlot miejsce reklamowe
	 * @param pResponse obiekt <code>Response</code> dla miejsca <code>pSlot</code>
	 */
	public abstract void onAdvert(SaggitariusAdvert pAdvert, String pSlot, Response pResponse);
	/**
	 * Funkcja wywoływana, gdy reklama dla miejsca <code>pSlot</code> NIE mogła być
	 * przydzielona
	 * @param pSlot
	 * @param pAdvertType
	 */
	public abstract void onAdvertNotHandled(String pSlot, AdvertType.ADVERT_TYPE pAdvertType);

}
