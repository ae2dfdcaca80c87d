package client;

import box.devices.MediaApi;

import de.zalriza.efa.api.models.media.GetInfoResponse;
import de.zalriza.efa.api.models.media.GetSearchProgressResponse;
import de.zalriza.efa.api.models.media.StationSearchMode;
import de.zalriza.efa.api.models.media.StationSearchState;
import de.zalriza.efa.api.models.zalveto.GetTunerInfoResponse;
import de.zalriza.efa.core.soap.SoapDescriptionsCache;
import de.zalriza.efa.core.soap.scpd.SoapDescDefaults;

import smarthome.MediaSearchAdapter;

import tr064.MediaTr064;

import zalveto.ZalveTo;

/**
 * The box's TV functions: DVB-C on/off, station search and tuners.
 */
public class BoxMedia {

    static final String MEDIA_SERVICE = "urn:dslforum-org:service:X_AVM-DE_Media:1";
    static final String ZALVETO_SERVICE = "urn:ses-com:service:ZalveToServer:1";

    private final ClientImpl.Settings settings;
    private final MediaApi api;

    BoxMedia(final ClientImpl.Settings settings, final MediaTr064 mediaTr064, final ZalveTo zalveTo) {
        this.settings = settings;
        this.api = new MediaSearchAdapter(zalveTo, mediaTr064);
    }

    public GetInfoResponse getInfo() {
        return api.getInfo();
    }

    public GetSearchProgressResponse getSearchProgress() {
        return api.getSearchProgress();
    }

    public StationSearchState setStationSearch(final StationSearchMode mode) {
        return api.searchStations(mode);
    }

    /**
     * Switches DVB-C on or off.
     */
    public void setEnabled(final boolean enabled) {
        api.setStationSearchEnabled(enabled);
    }

    public int getTunerCount() {
        return api.getTunerCount();
    }

    /**
     * Tuners are numbered from 0.
     */
    public GetTunerInfoResponse getTunerInfo(final int tunerNumber) {
        return api.getTunerInfo2(tunerNumber);
    }

    /**
     * Throws FeatureUnavailableException when the box's description lists no media service.
     */
    public void probeForMediaDevice() throws Exception {
        SoapDescriptionsCache.getService(settings.getDescriptionsCache(), SoapDescDefaults.IGD, MEDIA_SERVICE);
    }

    /**
     * Throws FeatureUnavailableException when the box has no TV server (it has one while DVB-C is
     * on).
     */
    public void probeForZalveTo() throws Exception {
        SoapDescriptionsCache.getService(settings.getDescriptionsCache(), SoapDescDefaults.ZALVETO, ZALVETO_SERVICE);
    }
}
