package pl.melnolia.saggitarius.factory;

/**
 * Interfejs wymagany do skonfigurowania parametrów widoków reklamowych
 */
public interface IAdvertViewConfig {
	/**
	 * Layout resource inflated for the advert view; the other getters give view ids inside it.
	 */
	int getLayoutId();
	int getWebViewId();
	int getImageViewId();
	int getTitleTextViewId();
}
