/*
 * Declares the box's TV calls: starting a station search in a given mode, switching search on or
 * off, polling its progress, and reading the general info, the tuner count and one tuner's
 * details.
 */
package box.devices;

import de.zalriza.efa.api.models.media.GetInfoResponse;
import de.zalriza.efa.api.models.media.GetSearchProgressResponse;
import de.zalriza.efa.api.models.media.StationSearchMode;
import de.zalriza.efa.api.models.media.StationSearchState;
import de.zalriza.efa.api.models.zalveto.GetTunerInfoResponse;

/**
 * The box's TV functions: DVB-C, station search and tuners.
 */
public interface MediaApi {
   StationSearchState searchStations(StationSearchMode mode);

   void setStationSearchEnabled(boolean value);

   GetSearchProgressResponse getSearchProgress();

   GetInfoResponse getInfo();

   GetTunerInfoResponse getTunerInfo2(int tunerNumber);

   int getTunerCount();
}
