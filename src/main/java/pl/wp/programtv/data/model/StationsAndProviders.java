/*
 * Holds the decoded station list and provider list, binds every station in both after decoding,
 * and reports the payload usable only when it has at least one station.
 */
package pl.wp.programtv.data.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The station catalogue with the providers that carry the stations.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class StationsAndProviders implements IModelObject {

    /**
     * Jackson fills these private fields directly, because field auto-detection is set to ANY and
     * the class has no setters.
     */
    private List<Station> stations;
    private List<Provider> providers;

    public List<Station> getStations() {
        return stations;
    }

    public List<Provider> getProviders() {
        return providers;
    }

    @Override
    public IModelObject bind() {
        for (Station station : stations) {
            station.bind();
        }
        for (Provider provider : providers) {
            for (Station station : provider.getStations()) {
                station.bind();
            }
        }
        return this;
    }

    @Override
    public boolean isContentValid() {
        // An empty provider list still passes; only a null provider list, or a null or empty
        // station list, fails.
        return stations != null && !stations.isEmpty() && providers != null;
    }
}
