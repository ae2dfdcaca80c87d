package common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModel

/**
 * A view model that is also the lifecycle owner of what it observes: resumed from its creation
 * until it is cleared.
 */
open class BaseViewModel : ViewModel(), LifecycleOwner {
    private val registry = LifecycleRegistry.createUnsafe(this).apply { currentState = Lifecycle.State.RESUMED }

    override val lifecycle: Lifecycle
        get() = registry

    val lifecycleOwner: LifecycleOwner
        get() = this

    override fun onCleared() {
        registry.currentState = Lifecycle.State.DESTROYED
        super.onCleared()
    }
}
