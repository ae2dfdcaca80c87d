package delegates

import androidx.databinding.BaseObservable
import binding.DataBindingRegistry
import viewmodel.ObservableViewModel
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property that, on an observable or an ObservableViewModel, notifies the data-binding id of its name (the BR field of the
 * same name) when its value changes; with notifyAlways also when an equal value is set.
 */
fun <T> bindableProperty(initialValue: T, notifyAlways: Boolean = false): ReadWriteProperty<Any, T> =
    object : ReadWriteProperty<Any, T> {
        private var value = initialValue

        override fun getValue(thisRef: Any, property: KProperty<*>): T = value

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            val changed = this.value != value
            this.value = value
            if (changed || notifyAlways) {
                (thisRef as? BaseObservable)?.notifyPropertyChanged(DataBindingRegistry.idOf(property.name))
                (thisRef as? ObservableViewModel)?.onFieldChanged(DataBindingRegistry.idOf(property.name))
            }
        }
    }

fun <T> bindable(initialValue: T, notifyAlways: Boolean = false) = bindableProperty(initialValue, notifyAlways)
