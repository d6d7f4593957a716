/*
 * Subclass of ApiException built only from a message and errorMessage, so errorCode stays -1.
 */
package app.error

class MessageException(message: String?, errorMessage: String?): ApiException(message, errorMessage) {
}
