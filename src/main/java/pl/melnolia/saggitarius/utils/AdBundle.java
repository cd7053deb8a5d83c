/*
 * Holds what one page's advert load needs and is made through the nested Builder. Each withX call
 * stores a value and returns the builder, and build() copies the current values into a new
 * AdBundle. The bundle has getters only, but the list, map and context it holds are the same
 * objects the builder was given. Values never set keep Java defaults: 0 for the numbers and null
 * for the rest.
 */
package pl.melnolia.saggitarius.utils;

import android.content.Context;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import pl.melnolia.saggitarius.pojo.adverts.AdvertType;

/**
 * What one page's advert load needs: context, rekid (or a whole override URL), the slot to type
 * map, and the site data for Netsprint requests.
 */
public class AdBundle {
    private String siteUrl;
    /**
     * A raw List, whose elements are whatever the caller put in.
     */
    private List contentArray;
    private int width;
    private int height;
    private Context context;
    private int rekId;
    private String overrideUrl;
    /**
     * Keyed by slot code. Each EnumSet iterates its advert types in enum declaration order.
     */
    private HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> slotsConfig;

    /**
     * Copies each builder field now, so later builder calls do not touch this bundle, and the same
     * builder can make further bundles.
     */
    private AdBundle(Builder builder) {
        siteUrl = builder.siteUrl;
        contentArray = builder.contentArray;
        width = builder.width;
        height = builder.height;
        context = builder.context;
        rekId = builder.rekId;
        overrideUrl = builder.overrideUrl;
        slotsConfig = builder.slotsConfig;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public List getContentArray() {
        return contentArray;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Context getContext() {
        return context;
    }

    public int getRekId() {
        return rekId;
    }

    public String getOverrideUrl() {
        return overrideUrl;
    }

    public HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> getSlotsConfig() {
        return slotsConfig;
    }

    public static class Builder {
        private String siteUrl;
        private List contentArray;
        private int width;
        private int height;
        private Context context;
        /**
         * Stays 0 when withRekId is never called.
         */
        private int rekId;
        private String overrideUrl;
        private HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> slotsConfig;

        public Builder withSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
            return this;
        }

        public Builder withContentArray(List contentArray) {
            this.contentArray = contentArray;
            return this;
        }

        public Builder withWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder withHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withRekId(int rekId) {
            this.rekId = rekId;
            return this;
        }

        public Builder withOverrideUrl(String overrideUrl) {
            this.overrideUrl = overrideUrl;
            return this;
        }

        public Builder withSlotsConfig(HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> slotsConfig) {
            this.slotsConfig = slotsConfig;
            return this;
        }

        /**
         * Checks nothing, so a missing context or slot map only shows up in whatever reads the
         * bundle.
         */
        public AdBundle build() {
            return new AdBundle(this);
        }
    }
}
