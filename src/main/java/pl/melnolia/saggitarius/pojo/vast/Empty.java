/*
 * Shared placeholder defaults; Integer.MIN_VALUE marks an integer field that was never set.
 */
package pl.melnolia.saggitarius.pojo.vast;

public class Empty {
    public static final String string = "";
    public static final Integer integer = Integer.MIN_VALUE;
}
