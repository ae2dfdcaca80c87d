/*
 * Carries one electronic programme guide entry, as returned in arrays by
 * FFmpegJNI.naGetEPGEntryList; the fields are package-private and are set only by the constructor.
 */
package de.zalriza.android.fritzapptv;

public final class EpgEntry {
  public static final int EPG_DETAILS_CNT_MAX = 16;

  public static final int EPG_CONTENT_CNT_MAX = 16;

  int y;

  int m;

  int d;

  int s;

  int duration;

  int runstatus;

  byte[] program_name;

  byte[] name;

  byte[] info;

  byte[][] details;

  int[] content;

  /**
   * Arrays are stored as passed, not copied, so later changes made by the caller show through
   * here.
   */
  public EpgEntry(int year, int month, int day, int startTime, int duration,
                  int runstatus, byte[] program_name, byte[] name,
                  byte[] info, byte[][] details, int[] content) {
    this.y = year;
    this.m = month;
    this.d = day;
    this.s = startTime;
    this.duration = duration;
    this.runstatus = runstatus;
    this.program_name = program_name;
    this.name = name;
    this.info = info;
    this.details = details;
    this.content = content;
  }
}
