/*
 * Fills the creatives of an AdData from a VAST Creatives element, using the shared pull parser in
 * VastParser. parse creates one Creative per child it finds, reads that child's attributes, then
 * walks its Linear, NonLinearAds, CompanionAds and GwpCreationParameters elements. Linear content
 * goes through parseTopLinearData, which passes tracking, click and media-file elements to their
 * own readers; companions go through parseHtmlContent. Each reader loops on
 * VastParser.moveToStartTag with its own element as the parent, so it stops after that element's
 * end tag and control returns to the caller's loop. Each reader reads attributes before any text,
 * because reading text leaves the start tag.
 */
package pl.melnolia.saggitarius.parse;

import static pl.melnolia.saggitarius.parse.VastParserConst.AdID;
import static pl.melnolia.saggitarius.parse.VastParserConst.AdParameters;
import static pl.melnolia.saggitarius.parse.VastParserConst.ClickThrough;
import static pl.melnolia.saggitarius.parse.VastParserConst.ClickTracking;
import static pl.melnolia.saggitarius.parse.VastParserConst.Companion;
import static pl.melnolia.saggitarius.parse.VastParserConst.CompanionAds;
import static pl.melnolia.saggitarius.parse.VastParserConst.CustomClick;
import static pl.melnolia.saggitarius.parse.VastParserConst.Duration;
import static pl.melnolia.saggitarius.parse.VastParserConst.HtmlContent;
import static pl.melnolia.saggitarius.parse.VastParserConst.Linear;
import static pl.melnolia.saggitarius.parse.VastParserConst.MediaFiles;
import static pl.melnolia.saggitarius.parse.VastParserConst.TrackingEvents;
import static pl.melnolia.saggitarius.parse.VastParserConst.VideoClicks;
import static pl.melnolia.saggitarius.parse.VastParserConst.apiFramework;
import static pl.melnolia.saggitarius.parse.VastParserConst.bitrate;
import static pl.melnolia.saggitarius.parse.VastParserConst.delivery;
import static pl.melnolia.saggitarius.parse.VastParserConst.event;
import static pl.melnolia.saggitarius.parse.VastParserConst.height;
import static pl.melnolia.saggitarius.parse.VastParserConst.id;
import static pl.melnolia.saggitarius.parse.VastParserConst.maintainAspectRatio;
import static pl.melnolia.saggitarius.parse.VastParserConst.scalable;
import static pl.melnolia.saggitarius.parse.VastParserConst.sequence;
import static pl.melnolia.saggitarius.parse.VastParserConst.skipoffset;
import static pl.melnolia.saggitarius.parse.VastParserConst.type;
import static pl.melnolia.saggitarius.parse.VastParserConst.width;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.melnolia.saggitarius.pojo.vast.AdData;
import pl.melnolia.saggitarius.pojo.vast.Creative;
import pl.melnolia.saggitarius.pojo.vast.MediaFile;

public class VastCreativeParser {

    /**
     * Expects the parser on the Creatives start tag and returns the same AdData once the Creatives
     * end tag has been consumed.
     */
    static AdData parse (AdData adData)throws IOException{
        //initialize creatives map
        adData.initalizeCreatives();

        //go on with moving over the XML
        while (VastParser.moveToStartTag(VastParserConst.Creatives, VastParserConst.Creative, VastParserConst.GwpCreationParameters)){
            Creative creat = new Creative();
            creat.initializeId(VastParser.getAttribute(id));
            try {
                // A missing sequence attribute arrives as an empty string, which parseInt rejects,
                // so absent and malformed values both leave the initial sequence.
                creat.initializeSequence(Integer.parseInt(VastParser.getAttribute(sequence)));
            } catch (NumberFormatException nfe) {
                // Malformed variable format, keep initialized state
            }
            creat.initializeAdID(VastParser.getAttribute(AdID));
            // A creative may hold several of these children; each match calls setType, in document
            // order.
            while(VastParser.moveToStartTag(VastParserConst.Creative, Linear, VastParserConst.NonLinearAds,
                    CompanionAds, VastParserConst.GwpCreationParameters)){
                if(VastParser.compareTagNameWith(Linear)){
                    creat.setType(Creative.Type.Linear);
                    // skipoffset is read while the parser still sits on the Linear start tag,
                    // before parseTopLinearData moves past it.
                    creat.setSkipoffset(VastParser.getAttribute(skipoffset));
                    creat = parseTopLinearData(creat);
                }else if(VastParser.compareTagNameWith(VastParserConst.NonLinearAds)){
                    creat.setType(Creative.Type.NonLinearAds);
                }else if(VastParser.compareTagNameWith(CompanionAds)){
                    creat.setType(Creative.Type.CompanionAds);
                    creat = parseHtmlContent(creat);
                }else if(VastParser.compareTagNameWith(VastParserConst.GwpCreationParameters)){
                    //GWP: parse form
                    VastParser.moveToStartTag(VastParserConst.GwpCreationParameters, "Form");
                    // The result of the Form search is not checked. getTextFromThisTag returns an
                    // empty string when the text cannot be read.
                    creat.setForm(VastParser.getTextFromThisTag());
                }
            }
            //creative without an ID gets a generated one
            if(creat.getId().equalsIgnoreCase("")){
                // The generated id uses the number of creatives already stored: with two stored,
                // the next creative without an id becomes vastCreativeWithNo2.
                creat.setId("vastCreativeWithNo"+adData.getCreatives().size());
            }
            adData.getCreatives().put(creat.getId(),creat);
        }
        return adData;
    }


    private static Creative parseTopLinearData(Creative creat)throws IOException{
        // Children are dispatched by name. Unknown children of Linear are skipped with their
        // contents, and the loop ends at the Linear end tag.
        while (VastParser.moveToStartTag(VastParserConst.Linear,Duration,TrackingEvents,AdParameters,VideoClicks, MediaFiles)){
            if(VastParser.compareTagNameWith(Duration)){
                creat.setDuration(VastParser.getTextFromThisTag());
            }else if(VastParser.compareTagNameWith(TrackingEvents)){
                creat = parseTrackingEvents(creat);
            }else if(VastParser.compareTagNameWith(AdParameters)){
                creat.setAdParameters(VastParser.getTextFromThisTag());
            }else if(VastParser.compareTagNameWith(VideoClicks)){
                creat = parseVideoClicks(creat);
            }else if(VastParser.compareTagNameWith(MediaFiles)){
                creat = parseMediaFiles(creat);
            }
        }
        return creat;
    }

    private static Creative parseTrackingEvents(Creative creat)throws IOException{
        //initialize tracking map
        creat.initializeTrackings();

        //go on with parsing
        while (VastParser.moveToStartTag(VastParserConst.TrackingEvents,VastParserConst.Tracking)){
            // A Tracking element with no event attribute is ignored entirely, its URI included.
            String trackingEvent = VastParser.getAttribute(event);
            if(!trackingEvent.equalsIgnoreCase("")){
                Uri uri = VastParser.getUriFromThisTag();
                // URIs are grouped by event name in document order. Two Tracking elements with
                // event start give one list of two URIs under start.
                if(creat.getTrackings().get(trackingEvent)!=null){
                    creat.getTrackings().get(trackingEvent).add(uri);
                }else {
                    List<Uri> list = new ArrayList<>();
                    list.add(uri);
                    creat.getTrackings().put(trackingEvent,list);
                }
            }
        }
        return creat;
    }

    private static Creative parseVideoClicks(Creative creat)throws IOException{
        while (VastParser.moveToStartTag(VastParserConst.VideoClicks,ClickThrough,ClickTracking,CustomClick)){
            if(VastParser.compareTagNameWith(ClickThrough)){
                // ClickThrough and ClickTracking pass one URI per call; with several ClickTracking
                // elements, the setter is called for each in turn.
                creat.setClickThrough(VastParser.getUriFromThisTag());
            }else if(VastParser.compareTagNameWith(ClickTracking)){
                creat.setClickTracking(VastParser.getUriFromThisTag());
            }else if(VastParser.compareTagNameWith(CustomClick)){
                // The custom click id is read before the URI, for the same start-tag reason.
                creat.setCustomClickId(VastParser.getAttribute(id));
                creat.setCustomClick(VastParser.getUriFromThisTag());
            }
        }
        return creat;
    }

    private static Creative parseMediaFiles(Creative creat)throws IOException, NumberFormatException{
        creat.initializeMediaFiles();
        // Each MediaFile's attributes are read first and its URI last, because reading the URI
        // moves the parser past the start tag.
        while (VastParser.moveToStartTag(VastParserConst.MediaFiles, VastParserConst.MediaFile)){
            MediaFile mFile = new MediaFile();
            mFile.setId(VastParser.getAttribute(id));
            // valueOf is case-sensitive and throws IllegalArgumentException for an unknown
            // delivery value; that keeps the default.
            if(!VastParser.getAttribute(delivery).equalsIgnoreCase("")){
                try{
                    mFile.setDelivery(MediaFile.Delivery.valueOf(VastParser.getAttribute(delivery)));
                } catch (IllegalArgumentException iae) {
                    // Malformed variable format, keep initialized state
                }
            }
            mFile.setType(VastParser.getAttribute(type));
            try{
                // Integer.valueOf rejects the empty string returned for a missing attribute.
                // Bitrate, height and width therefore each keep their initial value when absent or
                // malformed.
                mFile.setBitrate(Integer.valueOf(VastParser.getAttribute(bitrate)));
            } catch (NumberFormatException nfe) {
                // Malformed variable format, keep initialized state
            }
            try{
                mFile.setHeight(Integer.valueOf(VastParser.getAttribute(height)));
            } catch (NumberFormatException nfe) {
                // Malformed variable format, keep initialized state
            }
            try{
                mFile.setWidth(Integer.valueOf(VastParser.getAttribute(width)));
            } catch (NumberFormatException nfe) {
                // Malformed variable format, keep initialized state
            }
            // Boolean.valueOf gives true only for the text true in any letter case, so a missing
            // or unrecognised value becomes false.
            mFile.setScalable(Boolean.valueOf(VastParser.getAttribute(scalable)));
            mFile.setMaintainAspectRatio(Boolean.valueOf(VastParser.getAttribute(maintainAspectRatio)));
            mFile.setApiFramework(VastParser.getAttribute(apiFramework));

            //finally set the uri
            mFile.setUri(VastParser.getUriFromThisTag());

            //check for proper id and put to creative
            if(mFile.getId().equalsIgnoreCase("")){
                // As with creatives, the fallback id counts the files already stored: the first
                // file without an id in an empty collection gets vastMediaFileWithNo0.
                mFile.setId("vastMediaFileWithNo"+creat.getMediaFiles().size());
            }
            creat.getMediaFiles().put(mFile.getId(),mFile);
        }
        return creat;
    }

    private static Creative parseHtmlContent(Creative creat)throws IOException{
        // Only HTMLResource elements directly inside a Companion that is itself directly inside
        // CompanionAds are read. Each one is passed to setHtmlResource in document order.
        while (VastParser.moveToStartTag(CompanionAds, Companion)){
            while (VastParser.moveToStartTag(Companion, HtmlContent)){
                // CDATA markers are stripped from the text before it is stored.
                creat.setHtmlResource(VastParser.getStringFromThisTag());
            }
        }
        return creat;
    }
}
