/*
 * Declares an empty class with no state or behavior.
 */
package i.a.a.user

class UserMarker
