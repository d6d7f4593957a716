/*
 * Declares an empty class with no fields or methods.
 */
package i.a.a.user

class UserStub
