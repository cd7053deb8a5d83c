package pl.melnolia.saggitarius.netsprint.pojo;

/**
 * Simple interface to bind all available instances of Advert
 */
public interface Advert {

}
