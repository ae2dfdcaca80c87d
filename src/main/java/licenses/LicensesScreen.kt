package licenses

/**
 * The library list under the name whose file name is given by licensesFileName().
 */
open class LicensesScreen : LibraryListFragment() {
    open fun licensesFileName(): String = "libraries.xml"

    override fun getLibrariesFileName(): String = licensesFileName()
}
