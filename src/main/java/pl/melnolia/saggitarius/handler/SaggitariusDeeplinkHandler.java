package pl.melnolia.saggitarius.handler;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.pojo.DeepLinkData;

/**
 * Klasa umożliwiająca obsługę deeplinków z aplikacji systemem Saggitarius
 */
public class SaggitariusDeeplinkHandler {

	/**
	 * Metoda umożliwiająca obsługę/przetwarzanie danych zawartych w intencji.
	 * Pwoinna być umieszczona w onCreate i onResume activity,
	 * do którego przychodzi intencja
	 * @param pIntent
	 * @return <c>true</c> - jeżeli deeplink adservera został obsłużony, <c>else</c> - w przeciwnym razie
	 */
	public static boolean handleDeepLinkIntent(Intent pIntent)
	{
		boolean isDeeplinkHandled = false;

		if(pIntent != null)
		{
			Uri uri = pIntent.getData();
			if(uri != null)
			{
				// Matches any host that contains "adserver" as a substring, not only an exact
				// host.
				String host = pIntent.getData().getHost();
				if(host != null && host.contains("adserver"))
				{
					if(Saggitarius.getInstance().isLogsEnabled())
					{
						Log.i("Saggitarius", "Deeplink data: " + uri.toString());
					}

					try
					{
						// A missing or non-numeric rekid or type throws; the catch logs it and
						// returns false, and nothing is stored.
						int rekid = Integer.valueOf(uri.getQueryParameter("rekid"));
						int type = Integer.valueOf(uri.getQueryParameter("type"));
						// String.valueOf turns a missing parameter into the text "null" rather
						// than a null reference.
						String viewEvents = String.valueOf(uri.getQueryParameter("view"));
						String clickEvents = String.valueOf(uri.getQueryParameter("url"));
						DeepLinkData deepLinkData = new DeepLinkData(rekid, type, clickEvents, viewEvents);

						// Data is added without removing earlier entries, so the same rekid can be
						// stored more than once.
						Saggitarius.getInstance().addDeepLinkData(deepLinkData);

						if(Saggitarius.getInstance().isLogsEnabled())
						{
							Log.i("Saggitarius", "Deeplink handled!");
						}

						if(Saggitarius.getInstance().isLogsEnabled())
						{
							Log.i("Saggitarius", "Deeplink data: " + rekid);
						}

						// Set only after the data is stored, so true means the deeplink was
						// recorded.
						isDeeplinkHandled = true;

					}catch(Exception e)
					{
						if(Saggitarius.getInstance().isLogsEnabled())
						{
							Log.e("Saggitarius", "Exception when handling deeplink");
						}
						if(Saggitarius.getInstance().isLogsEnabled())
						{
							Log.e("Saggitarius", "ABORT");
						}
					}


				}
				else
				{
					if(Saggitarius.getInstance().isLogsEnabled())
					{
						Log.e("Saggitarius", "Skipping deeplink - its not adserver");
					}
				}

			}
		}

		return isDeeplinkHandled;
	}

	/**
	 * Metoda umożliwiająca otrzymanie danych z deeplinka
	 * na podstawie typu eventu/reklamy
	 * @param pType {@link Integer} - typ eventu/reklamy
	 * @return deeplink data
	 */
	public static DeepLinkData getDeepLinkDataFromType(int pType)
	{
		DeepLinkData deepLinkData = null;

		// Returns the first stored entry with this type, or null if none matches.
		for(DeepLinkData dld : Saggitarius.getInstance().getDeepLinkData())
		{
			if(dld.getType() == pType)
			{
				deepLinkData = dld;
				break;
			}
		}

		return deepLinkData;
	}

	/**
	 * Metoda umożliwiająca otrzymanie danych z deeplinka
	 * na podstawie rekid eventu/reklamy
	 * @param pRekId {@link Integer} - rekid eventu/reklamy
	 * @return deeplink data
	 */
	public static DeepLinkData getDeepLinkDataFromRekId(int pRekId)
	{
		DeepLinkData deepLinkData = null;

		// Returns the first stored entry with this rekid, or null if none matches.
		for(DeepLinkData dld : Saggitarius.getInstance().getDeepLinkData())
		{
			if(dld.getRekId() == pRekId)
			{
				deepLinkData = dld;
				break;
			}
		}

		return deepLinkData;
	}

	/**
	 * Metoda umożliwiająca sprawdzenie, czy na liście
	 * znajdują się deeplinki okreslonej reklamy na podstawie
	 * jej rekid
	 * @param pRekId
	 * @return <code>true</code> - jeżeli reklama/event znajduje się <br>
	 * 								na liście deeplinków <br>
	 * 			<code>else</code> - jeżeli reklama/event NIE znajduje się <br>
	 * 								na liście deeplinków
	 */
	public static boolean isRekIdInDeepLinkData(int pRekId)
	{
		// Equivalent to getDeepLinkDataFromRekId returning non-null.
		boolean isRekidUsed = false;

		for(DeepLinkData dld : Saggitarius.getInstance().getDeepLinkData())
		{
			if(dld.getRekId() == pRekId)
			{
				isRekidUsed = true;
				break;
			}
		}

		return isRekidUsed;
	}


	/**
	 * Metoda umożliwiająca sprawdzenie, czy na liście
	 * znajdują się deeplinki okreslonej reklamy na podstawie
	 * jej typu
	 * @param pType
	 * @return <code>true</code> - jeżeli reklama/event znajduje się <br>
	 * 								na liście deeplinków <br>
	 * 			<code>else</code> - jeżeli reklama/event NIE znajduje się <br>
	 * 								na liście deeplinków
	 */
	public static boolean isTypeInDeepLinkData(int pType)
	{
		// Equivalent to getDeepLinkDataFromType returning non-null.
		boolean isTypeUsed = false;

		for(DeepLinkData dld : Saggitarius.getInstance().getDeepLinkData())
		{
			if(dld.getType() == pType)
			{
				isTypeUsed = true;
				break;
			}
		}

		return isTypeUsed;
	}
}
