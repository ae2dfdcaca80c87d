package connection

/**
 * Whether the box shown on a card answers; UNKNOWN until that is known.
 */
enum class ConnectionStatus {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED
}
