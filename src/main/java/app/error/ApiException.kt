package app.error

import common.core.exception.BaseException

/**
 * Each constructor sets only one field: errorCode stays -1 when a message is given, errorMessage
 * stays null when a code is given.
 */
open class ApiException : BaseException {
  var errorCode: Int = -1
  var errorMessage: String? = null
  constructor(message: String?, errorCode: Int) : super(message) {
    this.errorCode = errorCode
  }

  constructor(message: String?, errorMessage: String?) : super(message) {
    this.errorMessage = errorMessage
  }
}
