package de.zalriza.android.fritzapptv.settingsnav3

import de.zalriza.android.fritzapptv.instance
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects Events of type Event.AlertId and shows them in an AlertDialog.
 */
object AlertEventCollector : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // Only AlertId events open a dialog; every other event is ignored.
        when (value) {
            is Event.AlertId -> {
                // The id is a string resource, resolved here.
                val text = instance.getString(value.id)
                navigate(AlertDialogKey(text))
            }
            else -> {}
        }
    }
}
