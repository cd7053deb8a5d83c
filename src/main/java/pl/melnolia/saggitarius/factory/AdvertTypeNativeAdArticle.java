/*
 * Native factory whose default view configuration is the article config.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeNativeAdArticle extends ANativeFactory {

    @Override
    public IAdvertViewConfig getDefaultConfig() {
        return AdvertConfigs.getArticleConfig();
    }
}
