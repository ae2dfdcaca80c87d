/*
 * Stand-in for the native OpenGL setup/teardown of the avmplayer library behind TvGLSurfaceView
 * (naSetupGL, naTearDownGL), as a Robolectric shadow registered in robolectric.properties.
 * Nothing is drawn: the GL state handed back is the player handle it was set up for, so the
 * renderer shadow (ShadowTvGLSurfaceViewRenderer) can pace frames by that player's stream.
 */
package player.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "de.zalriza.android.fritzapptv.TvGLSurfaceView")
public class ShadowTvGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {

    @Implementation
    protected long naSetupGL(long playerState) {
        return playerState;
    }

    @Implementation
    protected void naTearDownGL(long openGLState) {
    }
}
