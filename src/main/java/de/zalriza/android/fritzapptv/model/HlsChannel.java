package de.zalriza.android.fritzapptv.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.graphics.ImageBitmap;

import java.util.Objects;

/**
 * A channel streamed over HLS: its name, the uri of its playlist and the file name of its logo.
 * The logo is cached here once loaded.
 */
public class HlsChannel {

    private final String name;

    private final String uri;

    private final String logoFileName;

    @Nullable
    private ImageBitmap logo;

    public HlsChannel(@NonNull String name, @NonNull String uri, @NonNull String logoFileName) {
        this.name = name;
        this.uri = uri;
        this.logoFileName = logoFileName;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    @NonNull
    public String getLogoFileName() {
        return logoFileName;
    }

    @Nullable
    public ImageBitmap getLogo() {
        return logo;
    }

    public void setLogo(@Nullable ImageBitmap logo) {
        this.logo = logo;
    }

    /**
     * Name and uri count; the cached logo does not.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof HlsChannel)) return false;
        HlsChannel other = (HlsChannel) obj;
        return name.equals(other.name) && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uri);
    }

    @NonNull
    @Override
    public String toString() {
        return "HlsChannel{'" + name + "', " + uri + "}";
    }
}
