/*
 * Stand-in for the native frame rendering of the avmplayer library behind
 * TvGLSurfaceView.Renderer (naRenderSetupGL, naRenderGL), as a Robolectric shadow registered in
 * robolectric.properties. Nothing is drawn; the delay to the next frame is the packet spacing of
 * the stream that the GL state (a player handle, see ShadowTvGLSurfaceView) reads.
 */
package player.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "de.zalriza.android.fritzapptv.TvGLSurfaceView$Renderer")
public class ShadowTvGLSurfaceViewRenderer {

    @Implementation
    protected double naRenderGL(long openGLState) {
        return ShadowFFmpegJNI.frameInterval(openGLState);
    }

    @Implementation
    protected void naRenderSetupGL(long openGLState, int programId, int subsProgramId) {
    }
}
