/*
 * Maps the four playback points to the tracking event names that QuartileShooter matches against a
 * creative's trackings keys.
 */
package pl.melnolia.saggitarius.statistics.enums;

public enum Quartiles
{
    FIRST("firstQuartile"),
    SECOND("midpoint"),
    THIRD("thirdQuartile"),
    FOURTH("complete");

    private String mVal;

    private Quartiles(String val)
    {
        mVal = val;
    }

    public String getVal()
    {
        return mVal;
    }
}
