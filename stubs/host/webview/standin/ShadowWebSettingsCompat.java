/*
 * Stand-in for the WebView APK's part of androidx.webkit's WebSettingsCompat, as a Robolectric
 * shadow (registered in src/test/resources/robolectric.properties). Robolectric has no WebView APK,
 * so the library throws for features the APK provides, although WebViewFeature reports them on
 * SDK 33 and later. The darkening switch is kept per WebSettings, as the APK keeps it.
 */
package webview.standin;

import android.webkit.WebSettings;
import androidx.webkit.WebSettingsCompat;
import java.util.Map;
import java.util.WeakHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebSettingsCompat.class)
public class ShadowWebSettingsCompat {
    private static final Map<WebSettings, Boolean> darkening = new WeakHashMap<>();

    @Implementation
    protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        darkening.put(settings, allow);
    }
}
