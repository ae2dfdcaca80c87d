package de.zalriza.android.fritzapptv.tiles;

import android.databinding.Observable;

import de.zalriza.android.fritzapptv.Config;
import de.zalriza.android.fritzapptv.R;
import de.zalriza.android.fritzapptv.TvData;
import de.zalriza.android.fritzapptv.databinding.BindableProperty;
import de.zalriza.android.fritzapptv.databinding.ObservableViewModel;
import de.zalriza.android.fritzapptv.databinding.ObservableViewModelKt;
import de.zalriza.android.fritzapptv.util.AppVersion;
import de.zalriza.android.fritzapptv.util.PropertyChangedCallback;

import kotlin.Unit;
import kotlin.e.b.n;
import kotlin.e.b.v;
import kotlin.jvm.functions.Function2;
import kotlin.l;
import kotlin.reflect.k;

@l(a = {1, 1, 13}, b = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0018\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0005\b\u0017\u0018\u00002\u00020\u0001B\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010$\u001a\u00020\nH\u0016J\b\u0010%\u001a\u00020\nH\u0016J\b\u0010&\u001a\u00020\nH\u0016J\b\u0010'\u001a\u00020\nH\u0016J\u0010\u0010(\u001a\u00020)2\u0006\u0010*\u001a\u00020+H\u0016J\b\u0010,\u001a\u00020)H\u0014J\u0010\u0010-\u001a\u00020)2\u0006\u0010*\u001a\u00020+H\u0016J\b\u0010.\u001a\u00020)H\u0012J\b\u0010/\u001a\u00020)H\u0012R\u0014\u0010\u0004\u001a\u00020\u0005X\u0096\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0007\u0010\bR+\u0010\u000b\u001a\u00020\n2\u0006\u0010\t\u001a\u00020\n8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b\u0010\u0010\u0011\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR+\u0010\u0012\u001a\u00020\n2\u0006\u0010\t\u001a\u00020\n8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b\u0015\u0010\u0011\u001a\u0004\b\u0013\u0010\r\"\u0004\b\u0014\u0010\u000fR+\u0010\u0016\u001a\u00020\n2\u0006\u0010\t\u001a\u00020\n8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b\u0019\u0010\u0011\u001a\u0004\b\u0017\u0010\r\"\u0004\b\u0018\u0010\u000fR+\u0010\u001a\u001a\u00020\n2\u0006\u0010\t\u001a\u00020\n8W@VX\u0096\u008e\u0002\u00a2\u0006\u0012\n\u0004\b\u001d\u0010\u0011\u001a\u0004\b\u001b\u0010\r\"\u0004\b\u001c\u0010\u000fR\u001a\u0010\u0002\u001a\u00020\u0003X\u0096\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001e\u0010\u001f\"\u0004\b \u0010!R\u000e\u0010\"\u001a\u00020#X\u0092\u0004\u00a2\u0006\u0002\n\0\u00a8\u00060", c = {"Lde/zalriza/android/fritzapptv/tiles/TabbarViewModel;", "Lde/zalriza/android/fritzapptv/databinding/ObservableViewModel;", "tvData", "Lde/zalriza/android/fritzapptv/TvData;", "config", "Lde/zalriza/android/fritzapptv/Config;", "(Lde/zalriza/android/fritzapptv/TvData;Lde/zalriza/android/fritzapptv/Config;)V", "getConfig", "()Lde/zalriza/android/fritzapptv/Config;", "<set-?>", "", "embTabbarVisible", "getEmbTabbarVisible", "()Z", "setEmbTabbarVisible", "(Z)V", "embTabbarVisible$delegate", "Lde/zalriza/android/fritzapptv/databinding/BindableProperty;", "menuOpen", "getMenuOpen", "setMenuOpen", "menuOpen$delegate", "portrait", "getPortrait", "setPortrait", "portrait$delegate", "tabbarVisible", "getTabbarVisible", "setTabbarVisible", "tabbarVisible$delegate", "getTvData", "()Lde/zalriza/android/fritzapptv/TvData;", "setTvData", "(Lde/zalriza/android/fritzapptv/TvData;)V", "tvDataChanged", "Lde/zalriza/android/fritzapptv/util/PropertyChangedCallback;", "hasChannels", "isDebugmode", "isDeveloperVersion", "isNoTouch", "notifyPropertyChanged", "", "id", "", "onCleared", "onTvDataChanged", "onTvDataInstanceChanged", "updateTabbarVisibles", "app_ReleaseVRelease"})
public class TabbarViewModel extends ObservableViewModel {
   // Property references used by the bindable delegates below
   static final k[] $$delegatedProperties = new k[]{v.a(new n(v.a(TabbarViewModel.class), "tabbarVisible", "getTabbarVisible()Z")), v.a(new n(v.a(TabbarViewModel.class), "embTabbarVisible", "getEmbTabbarVisible()Z")), v.a(new n(v.a(TabbarViewModel.class), "portrait", "getPortrait()Z")), v.a(new n(v.a(TabbarViewModel.class), "menuOpen", "getMenuOpen()Z"))};
   private final Config config;
   private final PropertyChangedCallback tvDataChanged;
   private final BindableProperty tabbarVisible$delegate;
   private final BindableProperty embTabbarVisible$delegate;
   private final BindableProperty portrait$delegate;
   private final BindableProperty menuOpen$delegate;
   private TvData tvData;

   public TvData getTvData() {
      return this.tvData;
   }

   public void setTvData(TvData tvData) {
      this.tvData = tvData;
   }

   public Config getConfig() {
      return this.config;
   }

   public TabbarViewModel(TvData tvData, Config config) {
      super();
      this.tvData = tvData;
      this.config = config;
      this.tvDataChanged = new PropertyChangedCallback(new Function2<Observable, Integer, Unit>() {
         @Override
         public Unit invoke(Observable observable, Integer id) {
            TabbarViewModel.this.onBindingPropertyChanged(id);
            return Unit.INSTANCE;
         }
      });
      // Mask 2: the third parameter takes its default value
      this.tabbarVisible$delegate = ObservableViewModelKt.bindable$default(this, Boolean.valueOf(false), false, 2, null).bind(this, $$delegatedProperties[0]);
      this.embTabbarVisible$delegate = ObservableViewModelKt.bindable$default(this, Boolean.valueOf(this.getTvData().getConnected() && this.getTvData().hasChannels()), false, 2, null).bind(this, $$delegatedProperties[1]);
      this.portrait$delegate = ObservableViewModelKt.bindable$default(this, Boolean.valueOf(false), false, 2, null).bind(this, $$delegatedProperties[2]);
      this.menuOpen$delegate = ObservableViewModelKt.bindable$default(this, Boolean.valueOf(false), false, 2, null).bind(this, $$delegatedProperties[3]);
      this.getTvData().addOnPropertyChangedCallback(this.tvDataChanged);
   }

   @Override
   protected void onCleared() {
      this.getTvData().removeOnPropertyChangedCallback(this.tvDataChanged);
      super.onCleared();
   }

   @Override
   public void notifyPropertyChanged(int id) {
      super.notifyPropertyChanged(id);
      switch(id) {
      case 100:
         this.updateTabbarVisibles();
         break;
      default:
         return;
      }

   }

   public void onBindingPropertyChanged(int id) {
      switch(id) {
      case 20:
      case R.id.property_entertainliste:
      case R.id.property_radioliste:
      case R.id.property_tvliste:
      case R.id.refresh_currentliste:
         this.updateTabbarVisibles();
         break;
      case R.id.property_instance:
         this.onTvDataInstanceChanged();
      }

   }

   // Portrait shows the tab bar, landscape the embedded one, both only with channels
   private final void updateTabbarVisibles() {
      boolean connectedAndHasChannels = this.getTvData().getConnected() && this.getTvData().hasChannels();
      this.setTabbarVisible(connectedAndHasChannels && this.getPortrait());
      this.setEmbTabbarVisible(connectedAndHasChannels && !this.getPortrait());
   }

   private final void onTvDataInstanceChanged() {
      this.getTvData().removeOnPropertyChangedCallback(this.tvDataChanged);
      this.setTvData(TvData.Companion.getInstance());
      this.getTvData().addOnPropertyChangedCallback(this.tvDataChanged);
   }

   public boolean hasChannels() {
      return this.getTvData().hasChannels();
   }

   public boolean isDebugmode() {
      return AppVersion.isDebugmode();
   }

   public boolean isDeveloperVersion() {
      return this.getConfig().isDeveloperVersion();
   }

   public boolean isNoTouch() {
      return AppVersion.isNoTouch();
   }

   public void setTabbarVisible(boolean value) {
      this.tabbarVisible$delegate.set(this, $$delegatedProperties[0], Boolean.valueOf(value));
   }

   public boolean getTabbarVisible() {
      return ((Boolean)this.tabbarVisible$delegate.get(this, $$delegatedProperties[0])).booleanValue();
   }

   public void setEmbTabbarVisible(boolean value) {
      this.embTabbarVisible$delegate.set(this, $$delegatedProperties[1], Boolean.valueOf(value));
   }

   public boolean getEmbTabbarVisible() {
      return ((Boolean)this.embTabbarVisible$delegate.get(this, $$delegatedProperties[1])).booleanValue();
   }

   public void setPortrait(boolean value) {
      this.portrait$delegate.set(this, $$delegatedProperties[2], Boolean.valueOf(value));
   }

   public boolean getPortrait() {
      return ((Boolean)this.portrait$delegate.get(this, $$delegatedProperties[2])).booleanValue();
   }

   public void setMenuOpen(boolean value) {
      this.menuOpen$delegate.set(this, $$delegatedProperties[3], Boolean.valueOf(value));
   }

   public boolean getMenuOpen() {
      return ((Boolean)this.menuOpen$delegate.get(this, $$delegatedProperties[3])).booleanValue();
   }
}
