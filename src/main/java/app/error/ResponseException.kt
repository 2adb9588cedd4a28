/*
 * Concrete ApiException that only passes its code and message upward.
 */
package app.error

class ResponseException(code: Int, message: String) : ApiException(code, message)
