// Stand-in for androidx.databinding.DataBindingComponent, which the Android Gradle plugin's data
// binding compiler generates for each app; this app binds no adapters through a component, so it
// is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
