/*
 * Reads one VAST Ad element from the shared pull parser into an AdData. parse records the Ad id,
 * then steps to the first InLine or Wrapper child and hands it to parseTopData. parseTopData loops
 * over that element's direct children, fills the matching fields and passes Creatives to
 * VastCreativeParser. Each loop relies on VastParser.moveToStartTag, which returns false once the
 * end tag of the given parent has been consumed.
 */
package pl.melnolia.saggitarius.parse;

import static pl.melnolia.saggitarius.parse.VastParserConst.AdSystem;
import static pl.melnolia.saggitarius.parse.VastParserConst.AdTitle;
import static pl.melnolia.saggitarius.parse.VastParserConst.Creatives;
import static pl.melnolia.saggitarius.parse.VastParserConst.Description;
import static pl.melnolia.saggitarius.parse.VastParserConst.Error;
import static pl.melnolia.saggitarius.parse.VastParserConst.Impression;
import static pl.melnolia.saggitarius.parse.VastParserConst.Survey;
import static pl.melnolia.saggitarius.parse.VastParserConst.id;
import static pl.melnolia.saggitarius.parse.VastParserConst.version;

import java.io.IOException;

import pl.melnolia.saggitarius.pojo.vast.AdData;
import pl.melnolia.saggitarius.pojo.vast.Impression;

public class VastAdParser {
    /**
     * parses the content of an <Ad> element; the parser has to point at the <Ad> start tag
     *
     * @param adData AdData where data should be put to
     * @return AdData
     */
    static AdData parse (AdData adData) throws IOException{
        //General
        adData.setAdId(VastParser.getAttribute(id));

        //1. Ad type
        if(VastParser.moveToStartTag(VastParserConst.Ad,VastParserConst.InLine,VastParserConst.Wrapper)){
            // This method reads only the first InLine or Wrapper child; a later one in the same Ad
            // is not reached here.
            if(VastParser.compareTagNameWith(VastParserConst.InLine)){
                adData.setadType(AdData.AdType.InLine);
                adData = parseTopData(adData,VastParserConst.InLine);
            }
            else if(VastParser.compareTagNameWith(VastParserConst.Wrapper)){
                adData.setadType(AdData.AdType.Wrapper);
                adData = parseTopData(adData,VastParserConst.Wrapper);
            }
        }
        return adData;
    }


    /**
     * parses the data of AdSystem, AdTitle, Survey, Error, and Impressions
     * @param appendingTagName either InLine or Wrapper
     */
    private static AdData parseTopData (AdData adData, String appendingTagName) throws IOException{
        // Tags are matched ignoring case and only as direct children of the InLine or Wrapper
        // element. Unknown children are skipped with their contents, and the loop ends once that
        // element's end tag is consumed.
        while (VastParser.moveToStartTag(appendingTagName,AdSystem,
                AdTitle, Description, Survey, Error, Impression, Creatives)){
            if(VastParser.compareTagNameWith(AdSystem)){
                // The version attribute has to be read before the text, because reading the text
                // moves the parser off the start tag.
                adData.setAdSystemVersion(VastParser.getAttribute(version));
                adData.setAdSystem(VastParser.getTextFromThisTag());
            }else if(VastParser.compareTagNameWith(AdTitle)){
                adData.setAdTitle(VastParser.getTextFromThisTag());
            }else if(VastParser.compareTagNameWith(Description)){
                adData.setDescription(VastParser.getTextFromThisTag());
            }else if(VastParser.compareTagNameWith(Survey)){
                adData.setSurvey(VastParser.getUriFromThisTag());
            }else if(VastParser.compareTagNameWith(Error)){
                adData.setError(VastParser.getUriFromThisTag());
            }else if(VastParser.compareTagNameWith(Impression)){
                Impression im = new Impression(VastParser.getAttribute(id),VastParser.getUriFromThisTag());
                adData.getImpressions().add(im);
            }else if(VastParser.compareTagNameWith(Creatives)){
                adData = VastCreativeParser.parse(adData);
            }
        }
        return adData;
    }
}
