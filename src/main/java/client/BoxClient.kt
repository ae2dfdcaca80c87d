package client

/**
 * The client the app builds for a box: `BoxClient.Builder(host, 49000).timeoutMillis(8000).build()`.
 */
class BoxClient internal constructor(settings: Settings) : ClientImpl(settings) {

    fun core(): BoxCore = core

    class Builder(host: String, port: Int) {
        private val settings = Settings(host, port)

        fun timeoutMillis(millis: Long): Builder = apply { settings.timeoutMillis = millis }

        /**
         * Without credentials the client sends no authorization.
         */
        fun credentials(credentials: BoxCredentials?): Builder = apply {
            if (credentials != null) settings.digestCredentials = credentials
        }

        fun build(): BoxClient = BoxClient(settings)
    }
}
