/*
 * Stand-in for the native setup/teardown of the avmplayer library that TvScreenFragment calls in
 * onStart/onStop (naSetup, naTearDown), as a Robolectric shadow registered in
 * robolectric.properties. The stand-in player (ShadowFFmpegJNI) needs no per-screen native state,
 * so both do nothing.
 */
package player.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "de.zalriza.android.fritzapptv.tvdisplay.TvScreenFragment")
public class ShadowTvScreenFragment {

    @Implementation
    protected void naSetup() {
    }

    @Implementation
    protected void naTearDown() {
    }
}
