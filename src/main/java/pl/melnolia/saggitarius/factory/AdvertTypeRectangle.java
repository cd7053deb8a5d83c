/*
 * Native factory whose default view configuration is the rectangle config.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeRectangle extends ANativeFactory {

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getRectangleConfig();
    }
}
