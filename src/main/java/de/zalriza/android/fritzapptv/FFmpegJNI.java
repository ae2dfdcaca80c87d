/*
 * Static bridge to the native player. The static block loads the FFmpeg libraries and avmplayer
 * once, and the native methods take a long pP handle that identifies the player instance. A load
 * failure is recorded instead of thrown, so callers check isLoaded before calling any native
 * method.
 */
package de.zalriza.android.fritzapptv;

final public class FFmpegJNI {

  public final static int ASTREAM_MAX_LATENCY_MS = 1000;

  public static final long NAINITSUCCESS = 0;

  public static final long NAINITFAILED = -1;

  public static final long NAINITCANCELLED = -2;

  public static final int CHANNELTYPESDTV = 0;

  public static final int CHANNELTYPEHDTV = 1;

  public static final int CHANNELTYPERADIO = 2;

  public static final int CHANNELTYPEEPG = 3;

  private static final String LIB_AVMPLAYER = "avmplayer";

  private static boolean sLoaded;

  private static UnsatisfiedLinkError sUnsatisfiedLinkError;

  static {
    // Libraries load in this order; if any one fails, the rest are skipped and sLoaded stays
    // false.
    try {
      System.loadLibrary("avutil-56");
      System.loadLibrary("avcodec-58");
      System.loadLibrary("avformat-58");
      System.loadLibrary("swresample-3");
      System.loadLibrary("avfilter-7");
      System.loadLibrary(LIB_AVMPLAYER);
      sLoaded = true;
    } catch (UnsatisfiedLinkError e) {
      sLoaded = false;
      sUnsatisfiedLinkError = e;
    }
  }

  private FFmpegJNI() {

  }

  public static boolean isLoaded() {
    return sLoaded;
  }

  public static UnsatisfiedLinkError getUnsatisfiedLinkError() {
    return sUnsatisfiedLinkError;
  }

  public static final native long naInit(String pPath, int pName, int pSName, int pALatencyMs, boolean pEnable51, boolean pDeinterlace);

  public static final native boolean naSetStream(long pP, int pName, int pSName);

  public static final native void naCancelInit();

  public static final native void naClean(long pP);

  public static final native void naPlay(long pP);

  public static final native void naStop(long pP);

  public static final native void naMute(long pP, boolean on);

  public static final native void naSetDeinterlace(long pP, int deinterlace);

  public static final native int naGetDeinterlace(long pP);

  /**
   * The type values match StreamInfo.SU_STYPE_AUDIO (0) and SU_STYPE_SUB (1).
   */
  public static final native StreamInfo[] naGetStreamInfo(long pP, int type); // 0:audio, 1: subtitle

  public static final native int naUpdateAudioLatency(long pP, int aLatencyMs);

  public static final native EpgEntry[] naGetEPGEntryList(long pP);
  public static final native int[] naGetPacketCounter(long pP);
}
