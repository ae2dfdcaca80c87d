package de.zalriza.android.fritzapptv.main;

import android.arch.lifecycle.ViewModelProvider;
import android.content.res.Configuration;
import android.databinding.Observable;
import android.os.Handler;

import de.zalriza.android.fritzapptv.Channel;
import de.zalriza.android.fritzapptv.ChannelList;
import de.zalriza.android.fritzapptv.Config;
import de.zalriza.android.fritzapptv.IntroActivity;
import de.zalriza.android.fritzapptv.SettingsActivity;
import de.zalriza.android.fritzapptv.SleepTimer;
import de.zalriza.android.fritzapptv.TvData;
import de.zalriza.android.fritzapptv.TvFeedbackActivity;
import de.zalriza.android.fritzapptv.UsageTrackingTask;
import de.zalriza.android.fritzapptv.databinding.BindableProperty;
import de.zalriza.android.fritzapptv.databinding.BindablePropertyKt;
import de.zalriza.android.fritzapptv.databinding.ObservableViewModel;
import de.zalriza.android.fritzapptv.debug.DebugActivity;
import de.zalriza.android.fritzapptv.editfav.EditFavoritesActivity;
import de.zalriza.android.fritzapptv.util.AppVersion;
import de.zalriza.android.fritzapptv.util.NetworkUtils;
import de.zalriza.android.fritzapptv.util.PropertyChangedCallback;
import de.zalriza.fundamentals.AnalyticsPreferences;
import de.zalriza.fundamentals.logger.LogStore;

import java.util.List;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;

@Metadata(mv = {1, 1, 13}, d1 = "\0n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\n\n\u0002\u0010\b\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u000e\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u001f\n\u0002\u0018\u0002\n\u0002\b\u0003\b\u0017\u0018\0 t2\u00020\u0001:\u0002tuB\u001b\b\u0007\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u0012\b\b\u0002\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010R\u001a\u00020SH\u0012J\b\u0010T\u001a\u00020SH\u0012J\n\u0010U\u001a\u0004\u0018\u00010\u001bH\u0016J\u0012\u0010V\u001a\u0004\u0018\u00010\u001b2\u0006\u0010W\u001a\u00020:H\u0016J\n\u0010X\u001a\u0004\u0018\u00010:H\u0012J\n\u0010Y\u001a\u0004\u0018\u00010:H\u0012J\b\u0010Z\u001a\u00020\bH\u0016J\u0010\u0010[\u001a\u00020S2\u0006\u0010\\\u001a\u00020\u0013H\u0016J\b\u0010]\u001a\u00020SH\u0014J\b\u0010^\u001a\u00020SH\u0016J\b\u0010_\u001a\u00020SH\u0016J\b\u0010`\u001a\u00020SH\u0016J\b\u0010a\u001a\u00020SH\u0016J\b\u0010b\u001a\u00020SH\u0016J\b\u0010c\u001a\u00020SH\u0016J\b\u0010d\u001a\u00020SH\u0016J\b\u0010e\u001a\u00020SH\u0016J\b\u0010f\u001a\u00020SH\u0016J\b\u0010g\u001a\u00020SH\u0016J\u0010\u0010h\u001a\u00020S2\u0006\u0010\u001a\u001a\u00020\u0013H\u0016J\u001a\u0010'\u001a\u00020S2\u0006\u0010\u001a\u001a\u00020\u00132\b\u0010i\u001a\u0004\u0018\u00010\u001bH\u0016J\b\u0010j\u001a\u00020SH\u0016J\u0012\u0010k\u001a\u00020S2\b\u0010i\u001a\u0004\u0018\u00010\u001bH\u0016J\u0010\u0010k\u001a\u00020S2\u0006\u0010W\u001a\u00020:H\u0016J\b\u0010l\u001a\u00020\bH\u0016J\b\u0010m\u001a\u00020SH\u0012J\b\u0010n\u001a\u00020SH\u0012J\b\u0010o\u001a\u00020SH\u0012J\b\u0010p\u001a\u00020SH\u0016J\u0010\u0010q\u001a\u00020S2\u0006\u0010r\u001a\u00020sH\u0016R\u001a\u0010\u0007\u001a\u00020\bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\n\"\u0004\b\u000b\u0010\fR+\u0010\u000e\u001a\u00020\b2\u0006\u0010\r\u001a\u00020\b8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b\u0011\u0010\u0012\u001a\u0004\b\u000f\u0010\n\"\u0004\b\u0010\u0010\fR+\u0010\u0014\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u00138W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b\u0019\u0010\u0012\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018R\u000e\u0010\u0004\u001a\u00020\u0005X\u0092\u0004\u00a2\u0006\u0002\n\0R(\u0010\u001c\u001a\u0004\u0018\u00010\u001b2\b\u0010\u001a\u001a\u0004\u0018\u00010\u001b8V@VX\u0096\u000e\u00a2\u0006\f\u001a\u0004\b\u001d\u0010\u001e\"\u0004\b\u001f\u0010 R+\u0010!\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u00138W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b$\u0010\u0012\u001a\u0004\b\"\u0010\u0016\"\u0004\b#\u0010\u0018R+\u0010%\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u00138W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b(\u0010\u0012\u001a\u0004\b&\u0010\u0016\"\u0004\b'\u0010\u0018R\u000e\u0010)\u001a\u00020*X\u0092\u0004\u00a2\u0006\u0002\n\0R/\u0010+\u001a\u0004\u0018\u00010\u001b2\b\u0010\r\u001a\u0004\u0018\u00010\u001b8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b.\u0010\u0012\u001a\u0004\b,\u0010\u001e\"\u0004\b-\u0010 R\u0014\u0010/\u001a\u00020\b8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\b/\u0010\nR\u000e\u00100\u001a\u000201X\u0092\u0004\u00a2\u0006\u0002\n\0R\u000e\u00102\u001a\u00020\bX\u0092\u000e\u00a2\u0006\u0002\n\0R+\u00103\u001a\u00020\u00132\u0006\u0010\r\u001a\u00020\u00138W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b6\u0010\u0012\u001a\u0004\b4\u0010\u0016\"\u0004\b5\u0010\u0018R\u001a\u00107\u001a\u00020\bX\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b8\u0010\n\"\u0004\b9\u0010\fR/\u0010;\u001a\u0004\u0018\u00010:2\b\u0010\r\u001a\u0004\u0018\u00010:8S@RX\u0092\u008e\u0002\u00a2\u0006\u0012\n\u0004\b@\u0010\u0012\u001a\u0004\b<\u0010=\"\u0004\b>\u0010?R\u0014\u0010A\u001a\u00020B8VX\u0096\u0004\u00a2\u0006\u0006\u001a\u0004\bC\u0010DR7\u0010F\u001a\b\u0012\u0002\b\u0003\u0018\u00010E2\f\u0010\r\u001a\b\u0012\u0002\b\u0003\u0018\u00010E8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\bK\u0010\u0012\u001a\u0004\bG\u0010H\"\u0004\bI\u0010JR+\u0010L\u001a\u00020:2\u0006\u0010\r\u001a\u00020:8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\bO\u0010\u0012\u001a\u0004\bM\u0010=\"\u0004\bN\u0010?R\u000e\u0010\u0002\u001a\u00020\u0003X\u0092\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010P\u001a\u00020QX\u0092\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006v", d2 = {"Lde/zalriza/android/fritzapptv/main/ViewModel;", "Lde/zalriza/android/fritzapptv/databinding/ObservableViewModel;", "tvData", "Lde/zalriza/android/fritzapptv/TvData;", "config", "Lde/zalriza/android/fritzapptv/Config;", "(Lde/zalriza/android/fritzapptv/TvData;Lde/zalriza/android/fritzapptv/Config;)V", "backToEpgFragment", "", "getBackToEpgFragment", "()Z", "setBackToEpgFragment", "(Z)V", "<set-?>", "changelogVisible", "getChangelogVisible", "setChangelogVisible", "changelogVisible$delegate", "Lde/zalriza/android/fritzapptv/databinding/BindableProperty;", "", "channelListIndex", "getChannelListIndex", "()I", "setChannelListIndex", "(I)V", "channelListIndex$delegate", "value", "Lde/zalriza/android/fritzapptv/Channel;", "currentChannel", "getCurrentChannel", "()Lde/zalriza/android/fritzapptv/Channel;", "setCurrentChannel", "(Lde/zalriza/android/fritzapptv/Channel;)V", "errorMessageId", "getErrorMessageId", "setErrorMessageId", "errorMessageId$delegate", "fragmentId", "getFragmentId", "setFragmentId", "fragmentId$delegate", "handler", "Landroid/os/Handler;", "initialChannel", "getInitialChannel", "setInitialChannel", "initialChannel$delegate", "isConnected", "navigationHider", "Ljava/lang/Runnable;", "navigationHiderEnabled", "navigationVisibility", "getNavigationVisibility", "setNavigationVisibility", "navigationVisibility$delegate", "portrait", "getPortrait", "setPortrait", "", "screenName", "getScreenName", "()Ljava/lang/String;", "setScreenName", "(Ljava/lang/String;)V", "screenName$delegate", "sleeptimer", "Lde/zalriza/android/fritzapptv/SleepTimer;", "getSleeptimer", "()Lde/zalriza/android/fritzapptv/SleepTimer;", "Ljava/lang/Class;", "startActivityClass", "getStartActivityClass", "()Ljava/lang/Class;", "setStartActivityClass", "(Ljava/lang/Class;)V", "startActivityClass$delegate", "textDisplay", "getTextDisplay", "setTextDisplay", "textDisplay$delegate", "tvDataChanged", "Lde/zalriza/android/fritzapptv/util/PropertyChangedCallback;", "disableNavigationHider", "", "enableNavigationHider", "getAndClearInitialChannel", "getChannelFromName", "name", "getEpgScreenName", "getTilesScreenName", "hasChannels", "notifyPropertyChanged", "fieldId", "onCleared", "onConfigClick", "onDebugClick", "onFavoritesClick", "onFeedbackClick", "onIntroClick", "onLogClick", "onNavigationTouch", "onResume", "onStop", "refreshData", "setAutoNavigationVisibility", "channel", "showChangeLog", "showChannel", "showIntro", "showWelcomeScreen", "trackScreen", "upateScreenName", "updateBackToEpgFragment", "updatePortrait", "configuration", "Landroid/content/res/Configuration;", "Companion", "Factory", "app_ReleaseVRelease"})
public class ViewModel extends ObservableViewModel {
   static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "errorMessageId", "getErrorMessageId()I")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "fragmentId", "getFragmentId()I")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "channelListIndex", "getChannelListIndex()I")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "textDisplay", "getTextDisplay()Ljava/lang/String;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "navigationVisibility", "getNavigationVisibility()I")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "initialChannel", "getInitialChannel()Lde/zalriza/android/fritzapptv/Channel;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "startActivityClass", "getStartActivityClass()Ljava/lang/Class;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "screenName", "getScreenName()Ljava/lang/String;")), (KProperty)Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(ViewModel.class), "changelogVisible", "getChangelogVisible()Z"))};
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   private final TvData tvData;
   private final Config config;
   private final Handler handler;
   private final BindableProperty errorMessageId$delegate;
   private final BindableProperty fragmentId$delegate;
   private final BindableProperty channelListIndex$delegate;
   private final BindableProperty textDisplay$delegate;
   private boolean navigationHiderEnabled;
   private final BindableProperty navigationVisibility$delegate;
   private boolean backToEpgFragment;
   private boolean portrait;
   private final Runnable navigationHider;
   private final BindableProperty initialChannel$delegate;
   private final BindableProperty startActivityClass$delegate;
   private final BindableProperty screenName$delegate;
   private final PropertyChangedCallback tvDataChanged;
   private final BindableProperty changelogVisible$delegate;

   public void onResume() {
      if(this.getFragmentId() == -1 || !isConnected()) {
         setFragmentId(0, (Channel)null);
      }

      this.showWelcomeScreen();
   }

   public void onStop() {
      (new UsageTrackingTask()).execute(new Integer[]{Integer.valueOf(10)});
   }

   @Override
   protected void onCleared() {
      this.tvData.removeOnPropertyChangedCallback((Observable.OnPropertyChangedCallback)this.tvDataChanged);
      this.handler.removeCallbacks(this.navigationHider);
      (new UsageTrackingTask()).execute(new Integer[]{Integer.valueOf(0)});
      super.onCleared();
   }

   public void updatePortrait(Configuration configuration) {
      this.setPortrait(configuration.orientation == 1);
   }

   public void updateBackToEpgFragment() {
      switch(this.getFragmentId()) {
      case 0:
         this.setBackToEpgFragment(false);
         break;
      case 1:
         this.setBackToEpgFragment(true);
      }

   }

   public void setFragmentId(int value, Channel channel) {
      this.setInitialChannel(channel);
      this.setFragmentId(value);
   }

   public void setAutoNavigationVisibility(int value) {
      this.disableNavigationHider();
      if(value == 7 && !this.tvData.isCurrentRadio() && !this.getPortrait()) {
         this.enableNavigationHider();
      }

      this.setNavigationVisibility(value);
   }

   public void onNavigationTouch() {
      if(this.navigationHiderEnabled) {
         this.disableNavigationHider();
         this.enableNavigationHider();
      }

   }

   private final void disableNavigationHider() {
      if(this.navigationHiderEnabled) {
         this.navigationHiderEnabled = false;
         this.handler.removeCallbacks(this.navigationHider);
      }

   }

   private final void enableNavigationHider() {
      this.navigationHiderEnabled = true;
      this.handler.postDelayed(this.navigationHider, 5000L);
   }

   private final void showWelcomeScreen() {
      if(!this.showIntro()) {
         this.showChangeLog();
      }

   }

   public boolean showIntro() {
      boolean shown;
      if(this.config.isIntroShown()) {
         shown = false;
      } else {
         this.config.setIntroShown(true);
         this.config.setChangelogVersion(AppVersion.getVersionCode());
         this.setStartActivityClass(IntroActivity.class);
         shown = true;
      }

      return shown;
   }

   public void showChangeLog() {
      int currentVersion = AppVersion.getVersionCode();
      if(this.config.getChangelogVersion() < currentVersion) {
         this.config.setChangelogVersion(currentVersion);
         this.setChangelogVisible(true);
      }

   }

   public void onFavoritesClick() {
      this.setStartActivityClass(EditFavoritesActivity.class);
   }

   public void onConfigClick() {
      this.setStartActivityClass(SettingsActivity.class);
   }

   public void onDebugClick() {
      this.setStartActivityClass(DebugActivity.class);
   }

   public void onFeedbackClick() {
      this.setStartActivityClass(TvFeedbackActivity.class);
   }

   public void onIntroClick() {
      this.setStartActivityClass(IntroActivity.class);
   }

   // Long logs are shown as the first 11 lines followed by the last 1000 lines.
   public void onLogClick() {
      List log = LogStore.getEntries();
      String text;
      if(log.size() > 1011) {
         String first = CollectionsKt.joinToString(CollectionsKt.slice(log, RangesKt.until(0, 11)), "\n", "", "", -1, "...", null);
         String last = CollectionsKt.joinToString(CollectionsKt.slice(log, RangesKt.until(log.size() - 1000, log.size())), "\n", "", "", -1, "...", null);
         text = first + "\n" + last;
      } else {
         text = CollectionsKt.joinToString(log, "\n", "", "", -1, "...", null);
      }

      this.setTextDisplay(text);
   }

   public Channel getChannelFromName(String name) {
      ChannelList currentChannellist = this.tvData.getCurrentChannellist();
      return currentChannellist != null?currentChannellist.findChannel(name):null;
   }

   public void showChannel(String name) {
      this.showChannel(this.getChannelFromName(name));
   }

   public void showChannel(Channel channel) {
      if(channel != null) {
         if(!this.isConnected()) {
            this.setErrorMessageId(de.zalriza.android.fritzapptv.R.string.error_no_wlan);
         } else if(channel.isExternal() && this.config.isExternalPlayerEnabled()) {
            NetworkUtils.playExternal(channel);
         } else {
            this.setFragmentId(2, channel);
            this.setAutoNavigationVisibility(1);
         }
      }

   }

   public void refreshData() {
      this.tvData.refreshData();
   }

   private final void trackScreen() {
      String currentScreenName = this.getScreenName();
      if(currentScreenName != null) {
         AnalyticsPreferences.Companion.trackScreen(currentScreenName);
      }

   }

   private final String getTilesScreenName() {
      String screen;
      switch(this.getChannelListIndex()) {
      case 0:
         screen = "TV Icons";
         break;
      case 1:
         screen = "Radio Icons";
         break;
      case 2:
         screen = "Entertain Icons";
         break;
      case 3:
         screen = "Favoriten Icons";
         break;
      default:
         screen = null;
      }

      return screen;
   }

   private final String getEpgScreenName() {
      String screen;
      switch(this.getChannelListIndex()) {
      case 0:
         screen = "TV EPG";
         break;
      case 1:
         screen = "Radio EPG";
         break;
      case 2:
         screen = "Entertain EPG";
         break;
      case 3:
         screen = "Favoriten EPG";
         break;
      default:
         screen = null;
      }

      return screen;
   }

   private final void upateScreenName() {
      String screen;
      switch(this.getFragmentId()) {
      case 0:
         screen = this.getTilesScreenName();
         break;
      case 1:
         screen = this.getEpgScreenName();
         break;
      case 2:
         screen = "Wiedergabe";
         break;
      default:
         screen = this.getScreenName();
      }

      this.setScreenName(screen);
   }

   public boolean isConnected() {
      return this.tvData.getConnected();
   }

   public SleepTimer getSleeptimer() {
      return this.tvData.getSleepTimer();
   }

   @Override
   public void notifyPropertyChanged(int fieldId) {
      super.notifyPropertyChanged(fieldId);
      switch(fieldId) {
      case 15:
         this.tvData.setCurrentChannellist(this.getChannelListIndex());
         this.upateScreenName();
         break;
      case 67:
         this.updateBackToEpgFragment();
         this.upateScreenName();
         break;
      case 114:
         this.trackScreen();
      }

   }

   public Channel getAndClearInitialChannel() {
      Channel channel = this.getInitialChannel();
      this.setInitialChannel((Channel)null);
      return channel;
   }

   public boolean getBackToEpgFragment() {
      return this.backToEpgFragment;
   }

   public void setBackToEpgFragment(boolean value) {
      this.backToEpgFragment = value;
   }

   public boolean getPortrait() {
      return this.portrait;
   }

   public void setPortrait(boolean value) {
      this.portrait = value;
   }

   public Channel getCurrentChannel() {
      return this.tvData.getCurrentChannel();
   }

   public void setCurrentChannel(Channel value) {
      this.tvData.setCurrentChannel(value);
   }

   private String getScreenName() {
      return (String)this.screenName$delegate.getValue(this, $$delegatedProperties[7]);
   }

   private void setScreenName(String value) {
      this.screenName$delegate.setValue(this, $$delegatedProperties[7], value);
   }

   public int getErrorMessageId() {
      return ((Number)this.errorMessageId$delegate.getValue(this, $$delegatedProperties[0])).intValue();
   }

   public void setErrorMessageId(int value) {
      this.errorMessageId$delegate.setValue(this, $$delegatedProperties[0], Integer.valueOf(value));
   }

   public int getFragmentId() {
      return ((Number)this.fragmentId$delegate.getValue(this, $$delegatedProperties[1])).intValue();
   }

   public void setFragmentId(int value) {
      this.fragmentId$delegate.setValue(this, $$delegatedProperties[1], Integer.valueOf(value));
   }

   public int getChannelListIndex() {
      return ((Number)this.channelListIndex$delegate.getValue(this, $$delegatedProperties[2])).intValue();
   }

   public void setChannelListIndex(int value) {
      this.channelListIndex$delegate.setValue(this, $$delegatedProperties[2], Integer.valueOf(value));
   }

   public String getTextDisplay() {
      return (String)this.textDisplay$delegate.getValue(this, $$delegatedProperties[3]);
   }

   public void setTextDisplay(String value) {
      this.textDisplay$delegate.setValue(this, $$delegatedProperties[3], value);
   }

   public int getNavigationVisibility() {
      return ((Number)this.navigationVisibility$delegate.getValue(this, $$delegatedProperties[4])).intValue();
   }

   public void setNavigationVisibility(int value) {
      this.navigationVisibility$delegate.setValue(this, $$delegatedProperties[4], Integer.valueOf(value));
   }

   public Channel getInitialChannel() {
      return (Channel)this.initialChannel$delegate.getValue(this, $$delegatedProperties[5]);
   }

   public void setInitialChannel(Channel value) {
      this.initialChannel$delegate.setValue(this, $$delegatedProperties[5], value);
   }

   public Class<?> getStartActivityClass() {
      return (Class)this.startActivityClass$delegate.getValue(this, $$delegatedProperties[6]);
   }

   public void setStartActivityClass(Class<?> value) {
      this.startActivityClass$delegate.setValue(this, $$delegatedProperties[6], value);
   }

   public boolean getChangelogVisible() {
      return ((Boolean)this.changelogVisible$delegate.getValue(this, $$delegatedProperties[8])).booleanValue();
   }

   public void setChangelogVisible(boolean value) {
      this.changelogVisible$delegate.setValue(this, $$delegatedProperties[8], Boolean.valueOf(value));
   }

   public ViewModel(TvData tvData, Config config) {
      super();
      this.tvData = tvData;
      this.config = config;
      this.handler = new Handler();
      this.errorMessageId$delegate = BindablePropertyKt.bindable$default(this, Integer.valueOf(0), false, 2, (Object)null).provideDelegate((Observable)this, $$delegatedProperties[0]);
      this.fragmentId$delegate = BindablePropertyKt.bindable$default(this, Integer.valueOf(-1), false, 2, (Object)null).provideDelegate((Observable)this, $$delegatedProperties[1]);
      this.channelListIndex$delegate = BindablePropertyKt.bindable$default(this, Integer.valueOf(this.tvData.getCurrentChannellistIndex()), false, 2, (Object)null).provideDelegate((Observable)this, $$delegatedProperties[2]);
      this.textDisplay$delegate = BindablePropertyKt.bindable((Observable)this, (Object)"", true).provideDelegate((Observable)this, $$delegatedProperties[3]);
      this.navigationVisibility$delegate = BindablePropertyKt.bindable$default(this, Integer.valueOf(-1), false, 2, (Object)null).provideDelegate((Observable)this, $$delegatedProperties[4]);
      this.navigationHider = (Runnable)(new Runnable() {
         @Override
         public final void run() {
            ViewModel.this.navigationHiderEnabled = false;
            ViewModel.this.setNavigationVisibility(3);
         }
      });
      this.initialChannel$delegate = BindablePropertyKt.bindable$default(this, (Object)null, false, 2, (Object)null).provideDelegate((Observable)this, $$delegatedProperties[5]);
      this.startActivityClass$delegate = BindablePropertyKt.bindable((Observable)this, (Object)null, true).provideDelegate((Observable)this, $$delegatedProperties[6]);
      this.screenName$delegate = BindablePropertyKt.bindable$default(this, (Object)null, false, 2, (Object)null).provideDelegate((Observable)this, $$delegatedProperties[7]);
      // Keeps the channel list index in sync with the one selected in TvData.
      this.tvDataChanged = new PropertyChangedCallback((Function2<Observable, Integer, Unit>)((observable, id) -> {
         switch(id) {
         case 40:
            ViewModel.this.setChannelListIndex(ViewModel.access$getTvData$p(ViewModel.this).getCurrentChannellistIndex());
            break;
         default:
            break;
         }
         return Unit.INSTANCE;
      }));
      this.changelogVisible$delegate = BindablePropertyKt.bindable((Observable)this, (Object)Boolean.valueOf(false), true).provideDelegate((Observable)this, $$delegatedProperties[8]);
      tvData.addOnPropertyChangedCallback((Observable.OnPropertyChangedCallback)this.tvDataChanged);
   }

   public ViewModel(TvData tvData, Config config, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? TvData.Companion.getInstance() : tvData, (mask & 2) != 0 ? Config.Companion.getInstance() : config);
   }

   public ViewModel() {
      this((TvData)null, (Config)null, 3, (DefaultConstructorMarker)null);
   }

   public static final TvData access$getTvData$p(ViewModel $this) {
      return $this.tvData;
   }

   public static final void access$setNavigationHiderEnabled$p(ViewModel $this, boolean value) {
      $this.navigationHiderEnabled = value;
   }

   @Metadata(
      mv = {1, 1, 13},
      d1 = "\0&\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0019\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u0012\b\b\u0002\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J'\u0010\u000b\u001a\u0002H\f\"\n\b\0\u0010\f*\u0004\u0018\u00010\r2\f\u0010\u000e\u001a\b\u0012\u0004\u0012\u0002H\f0\u000fH\u0016\u00a2\u0006\u0002\u0010\u0010R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR\u0011\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\t\u0010\n\u00a8\u0006\u0011",
      d2 = {"Lde/zalriza/android/fritzapptv/main/ViewModel$Factory;", "Landroid/arch/lifecycle/ViewModelProvider$Factory;", "tvdata", "Lde/zalriza/android/fritzapptv/TvData;", "config", "Lde/zalriza/android/fritzapptv/Config;", "(Lde/zalriza/android/fritzapptv/TvData;Lde/zalriza/android/fritzapptv/Config;)V", "getConfig", "()Lde/zalriza/android/fritzapptv/Config;", "getTvdata", "()Lde/zalriza/android/fritzapptv/TvData;", "create", "T", "Landroid/arch/lifecycle/ViewModel;", "modelClass", "Ljava/lang/Class;", "(Ljava/lang/Class;)Landroid/arch/lifecycle/ViewModel;", "app_ReleaseVRelease"}
   )
   public static final class Factory implements ViewModelProvider.Factory {
      private final TvData tvdata;
      private final Config config;

      @Override
      public <T extends android.arch.lifecycle.ViewModel> T create(Class<T> modelClass) {
         return (T)(new de.zalriza.android.fritzapptv.main.ViewModel(this.tvdata, this.config));
      }

      public Factory(TvData tvdata, Config config) {
         super();
         this.tvdata = tvdata;
         this.config = config;
      }

      public Factory(TvData tvdata, Config config, int mask, DefaultConstructorMarker marker) {
         this((mask & 1) != 0 ? TvData.Companion.getInstance() : tvdata, (mask & 2) != 0 ? Config.Companion.getInstance() : config);
      }

      public Factory() {
         this((TvData)null, (Config)null, 3, (DefaultConstructorMarker)null);
      }
   }

   @Metadata(
      mv = {1, 1, 13},
      d1 = "\0\u0018\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007",
      d2 = {"Lde/zalriza/android/fritzapptv/main/ViewModel$Companion;", "", "()V", "LOGHEADER_SIZE", "", "NAVIGATION_HIDER_INTERVAL", "", "app_ReleaseVRelease"}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
