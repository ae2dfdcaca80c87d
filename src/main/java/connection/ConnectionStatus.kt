package connection

/**
 * Whether the box shown on a card answers.
 */
enum class ConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
