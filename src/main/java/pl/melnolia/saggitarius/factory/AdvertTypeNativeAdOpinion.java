/*
 * Native factory whose default view configuration is the opinion config.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeNativeAdOpinion extends ANativeFactory {

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getOpinionConfig();
    }
}
