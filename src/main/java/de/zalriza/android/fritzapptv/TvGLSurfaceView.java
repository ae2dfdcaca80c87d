package de.zalriza.android.fritzapptv;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import de.zalriza.android.fritzapptv.util.RawResourceReader;
import de.zalriza.android.fritzapptv.util.ShaderUtils;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView child that renders decoded frames with OpenGL.
 */
public class TvGLSurfaceView extends GLSurfaceView {

    /** The Constant DEBUG. */
    @SuppressWarnings("PointlessBooleanExpression")
    private final static boolean DEBUG = false;
    /** The Constant TAG. */
    private final static String TAG = "TvGLSurfaceView";
    /** The renderer. */
    private Renderer renderer;
    /** The is rendering. */
    private boolean isRendering = false;
    /** The open gl state. */
    private long openGLState = 0;

    /**
     * Instantiates a new tv gl surface view.
     *
     * @param context the context
     */
    public TvGLSurfaceView(Context context) {
        super(context);
        // Default surface: opaque RGB565 with no minimum depth or stencil size.
        init(context, false, 0, 0);
    }

    /**
     * Instantiates a new tv gl surface view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public TvGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, false, 0, 0);
    }

    /**
     * Instantiates a new tv gl surface view.
     *
     * @param context   the context
     * @param translucent the translucent
     * @param depth     the depth
     * @param stencil   the stencil
     */
    public TvGLSurfaceView(
            Context context,
            boolean translucent,
            int depth,
            int stencil
    ) {
        super(context);
        // A translucent view also sets a translucent surface format and chooses an 8888 config
        // with alpha.
        init(context, translucent, depth, stencil);
    }

    /**
     * Gets the open gl state.
     *
     * @param view the view
     * @return the open gl state
     */
    static long getOpenGLState(TvGLSurfaceView view) {
        // Lets the inner renderer read the native handle; 0 means no GL state exists.
        return view.openGLState;
    }

    /**
     * Checks if is view rendering.
     *
     * @param view the view
     * @return true, if is view rendering
     */
    static boolean isViewRendering(TvGLSurfaceView view) {
        // Goes through the synchronized getter because the GL thread reads this flag while other
        // threads change it.
        return view.getIsRendering();
    }

    /**
     * Check egl error for.
     *
     * @param prompt the prompt
     * @param egl    the egl
     */
    static void checkEglErrorFor(String prompt, EGL10 egl) {
        // Entry point for the nested context factory, which logs EGL errors through it.
        checkEglError(prompt, egl);
    }

    /**
     * Check egl error.
     *
     * @param prompt the prompt
     * @param egl    the egl
     */
    private static void checkEglError(String prompt, EGL10 egl) {
        int error;
        // eglGetError returns and clears one pending error per call, so the loop logs each error
        // until EGL_SUCCESS; it only logs and never throws.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            JLog.e(TAG, "%s: EGL error: 0x%x", prompt, error);
        }
    }

    /**
     * Gets the checks if is rendering.
     *
     * @return the checks if is rendering
     */
    private synchronized boolean getIsRendering() {
        return isRendering;
    }

    /**
     * Initialize.
     *
     * @param context the context
     * @param translucent the translucent
     * @param depth the depth
     * @param stencil the stencil
     */
    private void init(
            Context context,
            boolean translucent,
            int depth,
            int stencil
    ) {
        JLog.d(TAG, "initialize()");
        // A translucent surface needs a pixel format with alpha to match the 8888 config chosen
        // below.
        if (translucent) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        /*
         * Setup the context factory for 2.0 rendering.
         * See EglContextFactory class definition below
         */
        setEGLContextFactory(new EglContextFactory());

        /*
         * We need to choose an EGLConfig that matches the format of
         * our surface exactly. This is going to be done in our
         * custom config chooser. See ConfigChooser class definition
         * below.
         */
        setEGLConfigChooser(
                translucent ? new ConfigChooser(8, 8, 8, 8, depth, stencil)
                        : new ConfigChooser(5, 6, 5, 0, depth, stencil)
        );

        /*
         * Set the renderer responsible for frame rendering
         */
        setRenderer(renderer = new Renderer(context));
        // Frames are drawn only on requestRender; the renderer posts the next requestRender after
        // each frame, so drawing stops once it stops posting.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        JLog.d(TAG, "exit initialize()");
    }

    /**
     * Native setup of the open GL state.
     *
     * @param playerState the decoder state
     * @return the open GL state
     */
    private final native long naSetupGL(long playerState);

    /**
     * Native tear down of the open GL state.
     *
     * @param openGLState the open GL state
     */
    private final native void naTearDownGL(long openGLState);

    /**
     * Sets the rendering flag.
     *
     * @param isRendering the is rendering
     */
    private synchronized void setIsRendering(boolean isRendering) {
        this.isRendering = isRendering;
    }

    /**
     * Creates open GL state.
     *
     * @param playerState the decoder state
     */
    public void createOpenGLState(long playerState) {
        JLog.d(TAG, "createOpenGLState: decoderState=" + (Long.toHexString(playerState)));
        // A zero player state is ignored: openGLState stays unchanged and no frame is requested.
        if (playerState != 0) {
            // The handle must be set before requestRender, which does nothing while openGLState is
            // 0.
            openGLState = naSetupGL(playerState);
            requestRender();
        }
    }

    /**
     * Delete open GL state.
     */
    public void deleteOpenGLState() {
        JLog.d(TAG, "deleteOpenGLState: " + (Long.toHexString(openGLState)));
        // Pending frame callbacks are removed before native teardown; openGLState is zeroed last
        // so later requestRender calls are dropped.
        if (openGLState != 0) {
            renderer.cancelRender();
            naTearDownGL(openGLState);
            openGLState = 0;
        }
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView#onPause()
     */
    @Override
    public void onPause() {
        JLog.d(TAG, "onPause()");
        // The flag is cleared before the GL thread pauses, so a frame that still draws does not
        // post another request.
        setIsRendering(false);
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView#onResume()
     */
    @Override
    public void onResume() {
        JLog.d(TAG, "onResume()");
        super.onResume();
    }

    /* (non-Javadoc)
     * @see android.opengl.GLSurfaceView#requestRender()
     */
    @Override
    public void requestRender() {
        // Without native state there is nothing to draw; the request is dropped and the rendering
        // flag is left as it is.
        if (openGLState != 0) {
            // Marks rendering active so onDrawFrame draws and schedules the next frame.
            setIsRendering(true);
            super.requestRender();
        }
    }

    /**
     * Factory to create the context needed for OpenGL ES V2
     */
    private static class EglContextFactory
            implements GLSurfaceView.EGLContextFactory {

        /** EGL attribute for the requested client API version. */
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        /* (non-Javadoc)
         * @see android.opengl.GLSurfaceView.EGLContextFactory#createContext(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay, javax.microedition.khronos.egl.EGLConfig)
         */
        @Override
        public EGLContext createContext(
                EGL10 egl,
                EGLDisplay display,
                EGLConfig config
        ) {
            checkEglErrorFor("Before eglCreateContext", egl);
            // Requests an OpenGL ES 2.0 context; the attribute list must end with EGL_NONE.
            int[] attribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            // The new context shares no objects with any other context.
            EGLContext context = egl.eglCreateContext(display,
                    config,
                    EGL10.EGL_NO_CONTEXT,
                    attribs
            );

            checkEglErrorFor("After eglCreateContext", egl);
            return context;
        }

        /* (non-Javadoc)
         * @see android.opengl.GLSurfaceView.EGLContextFactory#destroyContext(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay, javax.microedition.khronos.egl.EGLContext)
         */
        @Override
        public void destroyContext(
                EGL10 egl,
                EGLDisplay display,
                EGLContext context
        ) {
            egl.eglDestroyContext(display, context);
        }
    }

    /**
     * Chooses an EGL config with exactly the requested color sizes
     * and at least the requested depth and stencil sizes.
     */
    private static class ConfigChooser
            implements GLSurfaceView.EGLConfigChooser {

        /** The Constant CONFIG_SPEC. */
        private static final int CONFIG_SPEC[] = new int[]{EGL10.EGL_RED_SIZE,
                4,
                EGL10.EGL_GREEN_SIZE,
                4,
                EGL10.EGL_BLUE_SIZE,
                4,
                EGL10.EGL_RENDERABLE_TYPE,
                4,
                EGL10.EGL_NONE
        };
        /** The alpha size. */
        protected int alphaSize;
        /** The blue size. */
        protected int blueSize;
        /** The depth size. */
        protected int depthSize;
        /** The green size. */
        protected int greenSize;
        /** The red size. */
        protected int redSize;
        /** The stencil size. */
        protected int stencilSize;
        /** The value buffer. */
        private final int[] valueBuffer = new int[1];

        /**
         * Instantiates a new config chooser.
         *
         * @param redSize the red size
         * @param greenSize the green size
         * @param blueSize the blue size
         * @param alphaSize the alpha size
         * @param depthSize the depth size
         * @param stencilSize the stencil size
         */
        public ConfigChooser(
                int redSize,
                int greenSize,
                int blueSize,
                int alphaSize,
                int depthSize,
                int stencilSize
        ) {
            this.redSize = redSize;
            this.greenSize = greenSize;
            this.blueSize = blueSize;
            this.alphaSize = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }

        /**
         * Gets the config attrib.
         *
         * @param egl the egl
         * @param display the display
         * @param config the config
         * @param attribute the attribute
         * @return the config attrib
         */
        private int getConfigAttrib(
                EGL10 egl,
                EGLDisplay display,
                EGLConfig config,
                int attribute
        ) {
            // The shared one-element buffer receives the value; a failed query yields 0, which
            // still meets a zero depth or stencil minimum.
            if (egl.eglGetConfigAttrib(display,
                    config,
                    attribute,
                    valueBuffer
            )) {
                return valueBuffer[0];
            }
            return 0;
        }

        /**
         * Find matching config.
         *
         * @param egl the egl
         * @param display the display
         * @param configs the configs
         * @return the EGL config
         */
        @SuppressWarnings("GrazieInspection")
        public EGLConfig findMatchingConfig(
                EGL10 egl,
                EGLDisplay display,
                EGLConfig[] configs
        ) {
            // Returns the first config in EGL's order with depth and stencil at least the
            // requested sizes and red, green, blue and alpha exactly equal; e.g. a 5/6/5/0 request
            // rejects an 8/8/8/8 config.
            for (EGLConfig config : configs) {
                int d = getConfigAttrib(egl,
                        display,
                        config,
                        EGL10.EGL_DEPTH_SIZE
                );
                int s = getConfigAttrib(egl,
                        display,
                        config,
                        EGL10.EGL_STENCIL_SIZE
                );
                // Colour sizes are queried only once depth and stencil qualify.
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl,
                            display,
                            config,
                            EGL10.EGL_RED_SIZE
                    );
                    int g = getConfigAttrib(egl,
                            display,
                            config,
                            EGL10.EGL_GREEN_SIZE
                    );
                    int b = getConfigAttrib(egl,
                            display,
                            config,
                            EGL10.EGL_BLUE_SIZE
                    );
                    int a = getConfigAttrib(egl,
                            display,
                            config,
                            EGL10.EGL_ALPHA_SIZE
                    );
                    if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
            return null;
        }

        /* (non-Javadoc)
         * @see android.opengl.GLSurfaceView.EGLConfigChooser#chooseConfig(javax.microedition.khronos.egl.EGL10, javax.microedition.khronos.egl.EGLDisplay)
         */
        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] num_config = new int[1];
            // The first call passes no array and only counts matches for CONFIG_SPEC: at least 4
            // bits per colour and the ES 2 renderable bit (4).
            egl.eglChooseConfig(display, CONFIG_SPEC, null, 0, num_config);

            int numConfigs = num_config[0];

            // With no candidate at all, surface creation fails with this exception.
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }

            EGLConfig[] configs = new EGLConfig[numConfigs];
            // The second call fills the array with up to numConfigs candidates.
            egl.eglChooseConfig(display, CONFIG_SPEC, configs, numConfigs, num_config);

            // Returns null when no candidate has the exact colour sizes.
            return findMatchingConfig(egl, display, configs);
        }

    }

    /**
     * The Class Renderer.
     */
    private class Renderer
            implements GLSurfaceView.Renderer {

        /** The handler. */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /** The program id. */
        private int programId;
        /** The subs program id. */
        private int subsProgramId;
        /** The setup done. */
        private boolean setupDone = false;
        /** The render runnable. */
        private final Runnable renderRunnable = TvGLSurfaceView.this::requestRender;
        /** The context. */
        private final Context context;


        /**
         * Instantiates a new renderer.
         *
         * @param context the context
         */
        public Renderer(Context context) {
            this.context = context;
        }

        /**
         * Native rendering of one frame.
         *
         * @param openGLState the open GL state
         * @return the delay until the next frame in seconds
         */
        private native double naRenderGL(long openGLState);

        /**
         * Native render setup.
         *
         * @param openGLState the open GL state
         * @param programId the program id
         * @param subsProgramId the subs program id
         */
        private native void naRenderSetupGL(long openGLState, int programId, int subsProgramId);

        /**
         * Cancel render.
         */
        public void cancelRender() {
            // Removes a delayed requestRender that onDrawFrame posted and that has not run yet.
            handler.removeCallbacks(renderRunnable);
        }

        /* (non-Javadoc)
         * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
         */
        @Override
        public void onDrawFrame(GL10 gl) {
            // Read once, so the log below shows the same value the decision used.
            final boolean is_rendering = isViewRendering(TvGLSurfaceView.this);
            if ((getOpenGLState(TvGLSurfaceView.this) != 0) && is_rendering) {
                // Program ids are passed to native code once per surface change; onSurfaceChanged
                // resets this flag.
                if (!setupDone) {
                    naRenderSetupGL(getOpenGLState(TvGLSurfaceView.this),
                            programId,
                            subsProgramId
                    );
                    setupDone = true;
                }
                // Native code returns the delay in seconds; e.g. 0.04 becomes 40 ms, and the cast
                // drops fractions of a millisecond.
                long next_frame_time = (long) (naRenderGL(getOpenGLState(TvGLSurfaceView.this)) * 1000);
                // Posting to the main looper keeps the frame loop going; without it drawing stops
                // until requestRender is called again.
                handler.postDelayed(renderRunnable, next_frame_time);
            } else JLog.d("Renderer", "onDrawFrame openGLState=" + getOpenGLState(TvGLSurfaceView.this) + " isRendering=" + is_rendering);
        }

        /* (non-Javadoc)
         * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            JLog.d("Renderer", "onSurfaceChanged(%d x %d)", width, height);
            GLES20.glViewport(0, 0, width, height);
            // Makes naRenderSetupGL run again on the next frame that is drawn.
            setupDone = false;
        }

        /* (non-Javadoc)
         * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            JLog.d("Renderer", "onSurfaceCreated()");

            // On TvAppException the error is logged and both program ids keep their previous
            // values.
            try {
                String vertexShader = RawResourceReader.readRawResource(context,
                        R.raw.vertex_shader_source
                );
                String fragmentShader = RawResourceReader.readRawResource(context,
                        R.raw.fragment_shader_source
                );
                String vertexShaderSubs = RawResourceReader.readRawResource(context,
                        R.raw.vertex_shader_subs_source
                );
                String fragmentShaderSubs = RawResourceReader.readRawResource(context,
                        R.raw.fragment_shader_subs_source
                );

                int vertexShaderHandle = ShaderUtils.compileVertexShader(vertexShader);
                int fragmentShaderHandle = ShaderUtils.compileFragmentShader(fragmentShader);
                int vertexShaderSubsHandle = ShaderUtils.compileVertexShader(vertexShaderSubs);
                int fragmentShaderSubsHandle = ShaderUtils.compileFragmentShader(fragmentShaderSubs);

                // The main program is linked from the first shader pair and the subs program from
                // the second; both ids go to naRenderSetupGL.
                programId = ShaderUtils.linkProgram(vertexShaderHandle, fragmentShaderHandle);
                subsProgramId = ShaderUtils.linkProgram(vertexShaderSubsHandle, fragmentShaderSubsHandle);
            } catch (TvAppException e) {
                JLog.e(getClass(), e);
            }

            JLog.d("Renderer", "finish onSurfaceCreated()");
        }

    }
}
