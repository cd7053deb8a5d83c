/*
 * Marker interface with no methods, kept by ObserverRegistry through weak references.
 */
package pl.wp.android.tools.support;

public interface Observer {

}
