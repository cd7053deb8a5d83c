/*
 * Callback taking a response id, which factories receive as pHandler.
 */
package pl.melnolia.saggitarius.handler;

public interface SaggitariusAdvertClickHandler {
	void onAdvertViewClicked(int pResponseId);
}
