package pl.melnolia.saggitarius.handler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.pojo.ResponseSet;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.utils.SaggitariusDebugUtils;

/**
 * Ta forma implementacji umożliwia automatyczne przydzielanie reklam do odpowiednich miejsc w layoutach
 */
public abstract class SaggitariusHandlerAutomatic implements SaggitariusHandlerManual {
	/**
	 * Maps each slot name to the advert types it accepts; never null after construction.
	 */
	protected final HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> mSlotsConfig;

	/**
	 * @param pSlotsConfig konfiguracja załączonych miejsc reklamowych oraz typów reklam dostępnych dla danego miejsca
	 */
	protected SaggitariusHandlerAutomatic(
			HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> pSlotsConfig) {
		// A null config becomes an empty map, so no slot counts as handled.
		if(pSlotsConfig == null)
		{
			this.mSlotsConfig = new HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>>();
		}
		else
		{
			this.mSlotsConfig = pSlotsConfig;
		}
	}

	@Override
	public void onAdvertSuccess(SaggitariusAdvert pAdvert) {
		if(pAdvert != null)
		{
			ResponseSet responseSet = pAdvert.getResponse();
			if(responseSet != null)
			{
				HashMap<String, Response> slots = responseSet.getSlots();
				if(slots != null) {
					// Holds the configured slots that are absent from the response; these are
					// reported after the received slots.
					HashSet<String> slotToLoadSet = new HashSet<String>(mSlotsConfig.keySet());
					slotToLoadSet.removeAll(slots.keySet());

					for(Map.Entry<String, Response> entry : slots.entrySet())
					{
						Response response = entry.getValue();
						String slot = entry.getKey();
						AdvertType.ADVERT_TYPE advertType = (response == null) ? null : response.getTypeEnum();

						if(checkSlotsHandled(slot, advertType)) {
							onAdvert(pAdvert, slot, response);
						}
						else
						{
							// Reached for a slot with a null response, an unaccepted type or an
							// unconfigured slot.
							EnumSet<AdvertType.ADVERT_TYPE> advertTypeSet = mSlotsConfig.get(slot);
							// jeżeli slot był do załadowania, w trybie debug podstawiana jest reklama testowa
							if(advertTypeSet != null && Saggitarius.getInstance().isAdvertDebugEnbaled())
							{
								// In debug mode a configured slot gets a mock advert in place of
								// the unsuitable one; response may be null here.
								SaggitariusDebugUtils.mockDebugResponse(response, mSlotsConfig.get(slot));
								onAdvert(pAdvert, slot, response);
							}
							else
							{
								// Receives a null type when the response itself was null.
								onAdvertNotHandled(slot, advertType);
							}
						}
					}

					for(String slot : slotToLoadSet) {
						EnumSet<AdvertType.ADVERT_TYPE> advertTypeSet = mSlotsConfig.get(slot);
						if(advertTypeSet != null && Saggitarius.getInstance().isAdvertDebugEnbaled())
						{
							Response response = SaggitariusDebugUtils.createDebugResponse(mSlotsConfig.get(slot), slot);
							// Adds the debug response into the response set's slot map, so later
							// readers of that set see it too.
							slots.put(slot, response);
							onAdvert(pAdvert, slot, response);
						}
						else
						{
							// Missing slots are always reported with a null type.
							onAdvertNotHandled(slot, null);
						}
					}
				}
			}
		}
	}

	/**
	 * True only if the type is non-null and listed in a non-empty set configured for the slot.
	 */
	private boolean checkSlotsHandled(String pSlot, AdvertType.ADVERT_TYPE pAdvertType) {
		EnumSet<AdvertType.ADVERT_TYPE> advertTypeSet = mSlotsConfig.get(pSlot);
		boolean slotHandled = false;
		if(pAdvertType != null && advertTypeSet != null && advertTypeSet.size() != 0) {
			if(advertTypeSet.contains(pAdvertType))
			{	// slot/miejsce jest reklamą i jest dostępny.
				slotHandled = true;
			}
			else
			{ // slot/miejsce jest reklamą, ale niedostępnym
				// wiadomość, że reklamy nie będzie
				slotHandled = false;
			}
		}
		else
		{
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
