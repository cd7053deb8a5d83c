package pl.melnolia.saggitarius.parse;

import static pl.melnolia.saggitarius.parse.VastParserConst.Ad;
import static pl.melnolia.saggitarius.parse.VastParserConst.ns;
import static pl.melnolia.saggitarius.parse.VastParserConst.version;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.melnolia.saggitarius.pojo.vast.AdData;
import pl.melnolia.saggitarius.pojo.vast.VastAdData;

/**
 * be aware that this parsing is doubled thoughed, you have this "start and end tag" which makes it
 * confusing, you need to point on the start tag prioir to getting data from it
 */
public class VastParser {

    /**
     * A single static parser holds the state for all classes in this package, so only one parse
     * may run at a time across threads.
     */
    private static XmlPullParser parser = Xml.newPullParser();

    private VastParser() {
    }

    public static VastAdData parse(InputStream in) throws IOException{
        if(in!=null){
            createXmlParser(in);
            return parseToVastData();
        }
        else throw new IOException("InputStream is null, so no parsing is possible");
    }


    /**
     * create the XmlParser
     */
    private static void createXmlParser(InputStream in) throws IOException{
        try {
            parser = Xml.newPullParser();
            parser.setInput(in, null);
        } catch (XmlPullParserException e) {
            throw new IOException("InputStream is broken (maybe not utf-8 encoded?)");
        }
    }


    /**
     * parses the XML-InputStream into VAST data, returns null on parsing errors
     */
    private static VastAdData parseToVastData(){
        VastAdData vast = new VastAdData();
        //for all ads
        vast.initializeAds();

        try{
            //root VAST tag is required
            parser.nextTag();
            // A document whose first element is not VAST fails here and parse() returns null.
            parser.require(XmlPullParser.START_TAG, ns, "VAST");

            //vast version
            vast.setVastVersion(getAttribute(version));

            //look for Ads
            while(moveToStartTag("VAST",Ad)){
                //prepare adData
                AdData ad = new AdData();
                //go on with VastAdParser
                ad = VastAdParser.parse(ad);
                // Ads without an id are numbered by how many ads are stored, e.g. "vastAdWithNo0"
                // for the first one.
                if(ad.getAdId().equalsIgnoreCase("")){
                    ad.setAdId("vastAdWithNo"+vast.getAds().size());
                }
                vast.getAds().put(ad.getAdId(),ad);
            }

        }catch (XmlPullParserException e){
            e.printStackTrace();
            vast = null;
        }catch (IOException e){
            e.printStackTrace();
            vast = null;
        }
        return vast;
    }

    /**
     * method to simply get parse until you find specific tag or parent tag
     * @param parentTag tag whose end stops the search
     * @param tags start tags to look for directly inside parentTag
     * @return true if one of the tags was found
     */
    static boolean moveToStartTag (String parentTag, String... tags)throws IOException{
        // Tracks the open elements so that matches only count as direct children of parentTag and
        // the search stops once parentTag closes.
        Stack<String> parents = new Stack<String>();
            parents.push(parentTag);
        try{
            //go until end of document or tag detected
            while (parser.getEventType()!=XmlPullParser.END_DOCUMENT){
                parser.next();
                // The caller must leave the parser on parentTag's start tag; otherwise the stack
                // never empties and the search runs to the end of the document.
                if(parser.getEventType()==XmlPullParser.START_TAG){
                    for (String tag : tags){
                        // Matching ignores case both for tag names and the parent check.
                        if(parser.getName().equalsIgnoreCase(tag)&& parents.peek().equalsIgnoreCase(parentTag)){
                            return true;
                        }
                    }
                    //tag did not match, maybe its yet another parent tag to go into!
                    parents.push(parser.getName());
                } else if(parser.getEventType()==XmlPullParser.END_TAG){
                    // Only pops when the names match; well-formed XML keeps the stack balanced.
                    if (parents.peek().equalsIgnoreCase(parser.getName())){
                        parents.pop();
                    }
                    if(parents.empty()){
                        //break from parsing because we left all tags, everything complete now
                        return false;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including reaching end of document while inside nextTag, is turned into
            // an IOException naming the current tag.
            throw new IOException("Parsing error on tag: "+ parser.getName()+"!");
        }
        return false;
    }

    static String getTextFromThisTag (){
        String text = "";
        try {
            // nextText() needs the parser on a start tag and leaves it on the matching end tag; on
            // error "" is returned.
            text = parser.nextText();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    static String getStringFromThisTag(){
        String text = "";
        try {
            text = parser.nextText();
            // Removes CDATA markers that were left in the text as escaped content; real CDATA
            // sections are already unwrapped by the parser.
            text = text.replaceAll("<!\\[CDATA\\[","");
            text = text.replaceAll("\\]\\]>","");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    static Uri getUriFromThisTag (){
        String trimUrl = getStringFromThisTag().trim();
        if(trimUrl.startsWith("/")){
            trimUrl = trimUrl.replaceFirst("/*","https://");
        }
        return Uri.parse(trimUrl);
    }

    static String getAttribute(String attribute){
        String out = parser.getAttributeValue(ns,attribute);
        // Missing attributes become "", which callers test for instead of null.
        return out==null ? "" : out;
    }

    static boolean compareTagNameWith(String tagName){
        return parser.getName().equalsIgnoreCase(tagName);
    }

}
