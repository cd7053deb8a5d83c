/*
 * Adapts GetProgramsOnDemandService to its ProgramFetcher interface by holding one request
 * timestamp. For each station id it calls fetchProgramsAround, which returns that station's
 * programs for two hours before to five hours after, or null once the connection is lost.
 */
package pl.wp.programtv.service;

import java.util.List;

final class StationProgramFetcher implements GetProgramsOnDemandService.ProgramFetcher {

    private final GetProgramsOnDemandService service;
    private final long timestamp;

    private StationProgramFetcher(GetProgramsOnDemandService service, long timestamp) {
        this.service = service;
        this.timestamp = timestamp;
    }

    public static GetProgramsOnDemandService.ProgramFetcher create(GetProgramsOnDemandService service, long timestamp) {
        return new StationProgramFetcher(service, timestamp);
    }

    @Override
    public List fetch(int stationId){
        return service.fetchProgramsAround(timestamp, stationId);
    }
}
