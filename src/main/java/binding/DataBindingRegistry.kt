package binding

/**
 * Keeps the names of the data-binding property ids of each registered BR class.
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
}
