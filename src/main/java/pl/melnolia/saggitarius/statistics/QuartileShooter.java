/*
 * Sends the tracking URLs of one creative, at most once for each playback quartile. The
 * constructor copies the creative's trackings map, keyed by event name, into mQuartilesUrls and
 * turns every Uri into an absolute string. shoot(Quartiles) first clears that quartile's flag. It
 * then collects the URLs whose key equals the quartile's event name and fires each one on its own
 * PixelShooterExecutor. Because a cleared flag is never set back, repeated progress callbacks for
 * the same quartile send no duplicate hits, and reporting again needs a new instance.
 */
package pl.melnolia.saggitarius.statistics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.melnolia.saggitarius.pojo.vast.Creative;
import pl.melnolia.saggitarius.statistics.enums.Quartiles;

public class QuartileShooter extends PixelShooter
{
    private static final String TAG = "QuartileShooter";

    /**
     * Each flag starts true and becomes false for good the first time its quartile is shot.
     */
    private boolean mShouldShootFirst = true;
    private boolean mShouldShootSecond = true;
    private boolean mShouldShootThird = true;
    private boolean mShouldShootfourth = true;

    /**
     * Holds every event name from the creative, but only keys equal to a Quartiles value are ever
     * read here.
     */
    HashMap<String, List<String>> mQuartilesUrls = new HashMap<String, List<String>>();

    public QuartileShooter(Creative creative)
    {
        Map<String, List<Uri>> quartiles = creative.getTrackings();

        for (Map.Entry<String, List<Uri>> entry : quartiles.entrySet())
        {
            List<String> urls = new ArrayList<String>();
            for (Uri uri : entry.getValue())
            {
                urls.add(trimUri(uri));
            }
            mQuartilesUrls.put(entry.getKey(), urls);
        }
    }

    private String trimUri(Uri uri)
    {
        String uriString = uri.toString().trim();

        if (!(uriString.startsWith("http:") || uriString.startsWith("https:")))
        {
            uriString = "https:" + uriString;
        }
        return uriString;
    }

    private ArrayList<String> getUrlsForQuartile(Quartiles quartileName)
    {
        ArrayList<String> urls = new ArrayList<String>();

        // A key matches only by exact string equality. If the event is missing, the returned list
        // is empty and nothing is sent.
        for (Map.Entry<String, List<String>> entry : mQuartilesUrls.entrySet())
        {
            if (entry.getKey().equals(quartileName.getVal()))
            {
                urls.addAll(entry.getValue());

            }
        }

        return urls;
    }

    private void shootQuartile(Quartiles quartileName)
    {
        ArrayList<String> urls = getUrlsForQuartile(quartileName);

        for (String url : urls)
        {
            // Unlike PixelShooter.shoot, this starts one task for each URL rather than one task
            // for all of them.
            PixelShooterExecutor executor = new PixelShooterExecutor();

            executor.execute(url);
        }
    }

    public void shoot(Quartiles quartile)
    {
        if (quartile.equals(Quartiles.FIRST) && mShouldShootFirst)
        {
            // The flag is cleared before sending. A quartile therefore counts as reported even if
            // every request fails or its URL list is empty.
            mShouldShootFirst = false;
            shootQuartile(quartile);
        }

        if (quartile.equals(Quartiles.SECOND) && mShouldShootSecond)
        {
            mShouldShootSecond = false;
            shootQuartile(quartile);
        }

        if (quartile.equals(Quartiles.THIRD) && mShouldShootThird)
        {
            mShouldShootThird = false;
            shootQuartile(quartile);
        }

        if (quartile.equals(Quartiles.FOURTH) && mShouldShootfourth)
        {
            mShouldShootfourth = false;
            shootQuartile(quartile);
        }
    }
}
