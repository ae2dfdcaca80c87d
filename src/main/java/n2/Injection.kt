package n2

import android.app.Activity
import de.zalriza.android.fritzapptv.util.setCurrentActivity

/**
 * Sets up what an activity's fragments read from the app before the activity's onCreate, so
 * fragments restored by super.onCreate find it. Open with one shared instance so tests can inject
 * their own.
 */
open class Injection {

    /**
     * Makes the activity the current one, which dialogs and fragments look up.
     */
    open fun inject(activity: Activity) {
        setCurrentActivity(activity)
    }

    companion object {
        var instance: Injection = Injection()
    }
}
