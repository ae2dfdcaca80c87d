package client

/**
 * A client of one box: its core data, its media service and the media options.
 */
interface HttpClient {
    val core: BoxCore

    fun media(): BoxMedia

    fun options(): BoxMedia
}
