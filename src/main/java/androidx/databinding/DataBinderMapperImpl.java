package androidx.databinding;

/**
 * The mapper that DataBindingUtil looks up, which the Android build would generate: the app's own
 * mapper and, through it, those of its modules.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new de.zalriza.android.fritzapptv.DataBinderMapperImpl());
  }
}
