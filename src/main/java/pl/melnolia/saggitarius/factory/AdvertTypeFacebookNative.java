/*
 * Native ad factory that uses the article configuration as its default.
 */
package pl.melnolia.saggitarius.factory;

public class AdvertTypeFacebookNative extends ANativeFactory{
	@Override
	public IAdvertViewConfig getDefaultConfig() {
		return AdvertConfigs.getArticleConfig();
	}
}
