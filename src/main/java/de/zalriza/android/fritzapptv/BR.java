/*
 * Holds the integer ids of the bindable property names, numbered 0 to 50 in alphabetical order
 * after _all. The app-level DataBinderMapperImpl turns an id back into its name by reflecting over
 * these public static fields, so each field name is exactly the string it returns.
 */
package de.zalriza.android.fritzapptv;

/**
 * Values must stay unique, because the reflective lookup returns the first field whose value
 * matches and getFields gives no fixed order, so a duplicate could map to either name.
 */
public class BR {
  /**
   * The reflective lookup maps 0 to the name _all.
   */
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int audioFocus = 2;

  public static final int battery = 3;

  public static final int channelListIndex = 4;

  public static final int channelListSorting = 5;

  public static final int channels = 6;

  public static final int connected = 7;

  public static final int currentChannel = 8;

  public static final int currentChannellist = 9;

  public static final int currentEpgProgram = 10;

  public static final int currentScreenName = 11;

  public static final int daily = 12;

  public static final int deviceLoading = 13;

  public static final int devices = 14;

  public static final int duration = 15;

  public static final int dvbcAddress = 16;

  public static final int dvbcTvDevice = 17;

  public static final int epg = 18;

  public static final int errorMessageId = 19;

  public static final int favoriteChannels = 20;

  public static final int firstLoadingDone = 21;

  public static final int friendlyName = 22;

  public static final int fritzOs = 23;

  public static final int hlsChannels = 24;

  public static final int host = 25;

  public static final int initialChannel = 26;

  public static final int initializing = 27;

  public static final int latency = 28;

  public static final int loaderror = 29;

  public static final int loading = 30;

  public static final int loadingChannels = 31;

  public static final int loadingDevices = 32;

  public static final int loadingTvDevice = 33;

  public static final int logListEntry = 34;

  public static final int logo = 35;

  public static final int menuOpen = 36;

  public static final int model = 37;

  public static final int mute = 38;

  public static final int once = 39;

  public static final int pipMode = 40;

  public static final int progress = 41;

  public static final int tabbarVisible = 42;

  public static final int timerMode = 43;

  public static final int tvDevice = 44;

  public static final int tvFriendlyName = 45;

  public static final int tvName = 46;

  public static final int tvToast = 47;

  public static final int tvfritzOs = 48;

  /**
   * Both mappers resolve this id to "viewModel": the feedback mapper compares against this
   * constant, and the app-level one finds the field by reflection.
   */
  public static final int viewModel = 49;

  public static final int waiting = 50;
}
