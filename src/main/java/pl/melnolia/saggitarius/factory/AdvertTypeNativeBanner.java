/*
 * Native factory whose default view configuration is the banner config.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeNativeBanner extends ANativeFactory {

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getBannerConfig();
    }
}
