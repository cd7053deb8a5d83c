package pl.melnolia.saggitarius.factory;

/**
 *  Each of AdvertTypeX class provides builder of specific html advert view.
 */
public class AdvertTypeBuisnessClick extends ANativeFactory {
    @Override
    public IAdvertViewConfig getDefaultConfig() {
        // Layout comes from the Netsprint config; all view building is inherited.
        return AdvertConfigs.getNetsprintConfig();
    }
}
