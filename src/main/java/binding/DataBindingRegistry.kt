package binding

/**
 * Keeps the names of the data-binding property ids of each registered BR class, for the bindable
 * properties that notify by name.
 */
object DataBindingRegistry {

    private val propertyNames: MutableMap<Int, String> = mutableMapOf()

    /**
     * Reads the static int fields of the BR class; a later class with the same id replaces the
     * name.
     */
    @JvmStatic
    fun register(brClass: Class<*>) {
        synchronized(propertyNames) {
            brClass.fields
                .filter { java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == Int::class.javaPrimitiveType }
                .forEach { propertyNames[it.getInt(null)] = it.name }
        }
    }

    /**
     * The id registered under the name; 0, which tells that every property may have changed, for a
     * name that no registered class has.
     */
    @JvmStatic
    fun idOf(name: String): Int = synchronized(propertyNames) {
        propertyNames.entries.firstOrNull { it.value == name }?.key ?: 0
    }
}
