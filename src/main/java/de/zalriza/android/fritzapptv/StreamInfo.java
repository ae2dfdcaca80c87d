/*
 * Describes one audio or subtitle stream, as returned by FFmpegJNI.naGetStreamInfo; flags and
 * disposition are bit sets that the three predicates test with a mask.
 */
package de.zalriza.android.fritzapptv;

public class StreamInfo {

  public static final int STREAM_IS_ACTIVE = 0x01;

  // from ffmpeg AVStream disposition
  public static final int AV_DISPOSITION_HEARING_IMPAIRED = 0x0080;

  public static final int AV_DISPOSITION_VISUAL_IMPAIRED = 0x0100;

  public static final int SU_STYPE_AUDIO = 0;

  public static final int SU_STYPE_SUB = 1;

  public int type; // 0: audio stream 1: subtitle stream

  public String language; // language code

  public int index;

  public int flags; // Bit0 == 1: selected

  public int codecID; // Id of the codec

  public int nb_channels;

  public int channel_layout;

  public int sample_rate;

  public int bit_rate;

  public int disposition;

  /**
   * The disposition argument comes sixth, between the codec id and the channel count, which
   * differs from the field order.
   */
  public StreamInfo(int t, String lang, int i, int f, int coId, int disp, int nbchan, int chanlay, int samplerate, int bitr) {
    type = t;
    language = lang;
    index = i;
    flags = f;
    codecID = coId;
    nb_channels = nbchan;
    channel_layout = chanlay;
    sample_rate = samplerate;
    bit_rate = bitr;
    disposition = disp;
  }

  public boolean isActive() {
    return (flags & STREAM_IS_ACTIVE) != 0;
  }

  /**
   * Example: disposition 0x0180 has both bits set, so this method and isForVisualImpaired both
   * return true.
   */
  public boolean isForHearingImpaired() {
    return (disposition & AV_DISPOSITION_HEARING_IMPAIRED) != 0;
  }

  public boolean isForVisualImpaired() {
    return (disposition & AV_DISPOSITION_VISUAL_IMPAIRED) != 0;
  }
}
