package app.error

import androidx.leanback.widget.HeaderItem

/**
 * A row header: message is its title (the HeaderItem name), errorMessage the icon URL and errorCode
 * the icon resource.
 * Each constructor sets only one field: errorCode stays -1 when a message is given, errorMessage
 * stays null when a code is given.
 */
open class ApiException : HeaderItem {
  var errorCode: Int = -1
  var errorMessage: String? = null
  constructor(message: String?, errorCode: Int) : super(message) {
    this.errorCode = errorCode
  }

  constructor(message: String?, errorMessage: String?) : super(message) {
    this.errorMessage = errorMessage
  }
}
