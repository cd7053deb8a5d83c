/*
 * Native factory whose default view configuration is the NetSprint config.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeNetSprint extends ANativeFactory {

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getNetsprintConfig();
    }
}
