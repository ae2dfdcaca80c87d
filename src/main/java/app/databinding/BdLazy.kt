package app.databinding

import binding.DataBindingRegistry
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import viewmodel.ObservableViewModel

/**
 * A property of an observable view model that notifies the data-binding id of its name when its
 * value changes.
 */
fun <T> bdLazy(initialValue: T): ReadWriteProperty<ObservableViewModel, T> =
    object : ReadWriteProperty<ObservableViewModel, T> {
        private var value = initialValue

        override fun getValue(thisRef: ObservableViewModel, property: KProperty<*>): T = value

        override fun setValue(thisRef: ObservableViewModel, property: KProperty<*>, value: T) {
            if (this.value != value) {
                this.value = value
                thisRef.notifyPropertyChanged(DataBindingRegistry.idOf(property.name))
            }
        }
    }
