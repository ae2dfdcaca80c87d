/*
 * Clears the box-login view action handler by setting it to null once the observed lifecycle
 * reaches ON_DESTROY.
 */
package de.zalriza.android.adc.boxlogin

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ViewActionHandlerRemover : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun removeViewActionHandler() {
        BoxLoginViewActionHandlerProvider.setViewActionHandler(null)
    }
}
