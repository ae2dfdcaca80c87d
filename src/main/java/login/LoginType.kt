package login

/**
 * The way a box wants to be logged in to (BoxInfo.loginType); only the type the code names.
 */
enum class LoginType {
    USER_NAME_AND_PASSWORD
}
