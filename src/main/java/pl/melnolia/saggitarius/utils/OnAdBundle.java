/*
 * Holds one slot's load result and is made through the nested Builder, the same way as AdBundle.
 * Each withX call returns the builder, and build() copies the three values into a bundle that has
 * getters only. Values never set stay null.
 */
package pl.melnolia.saggitarius.utils;

import pl.melnolia.saggitarius.constructor.SaggitariusAdvert;
import pl.melnolia.saggitarius.pojo.Response;

/**
 * One loaded slot of a page: the advert that holds it, its code and its response.
 */
public class OnAdBundle {
    private SaggitariusAdvert saggitariusAdvert;
    private String slot;
    private Response response;

    /**
     * Copies the references at build time, so later builder calls do not change a bundle already
     * built.
     */
    private OnAdBundle(Builder builder) {
        saggitariusAdvert = builder.saggitariusAdvert;
        slot = builder.slot;
        response = builder.response;
    }

    public SaggitariusAdvert getSaggitariusAdvert() {
        return saggitariusAdvert;
    }

    public String getSlot() {
        return slot;
    }

    public Response getResponse() {
        return response;
    }

    public static class Builder {
        private SaggitariusAdvert saggitariusAdvert;
        private String slot;
        private Response response;

        public Builder withSaggitariusAdvert(SaggitariusAdvert saggitariusAdvert) {
            this.saggitariusAdvert = saggitariusAdvert;
            return this;
        }

        public Builder withSlot(String slot) {
            this.slot = slot;
            return this;
        }

        public Builder withResponse(Response response) {
            this.response = response;
            return this;
        }

        public OnAdBundle build() {
            return new OnAdBundle(this);
        }
    }
}
