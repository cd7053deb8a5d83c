/*
 * Interstitial factory that inherits the responsive interstitial's behaviour unchanged.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeInterstitialStandard extends AdvertTypeInterstitialResponsive {

}
