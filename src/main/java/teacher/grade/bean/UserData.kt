/*
 * Immutable user identity record; equality compares name, icon and uid.
 */
package teacher.grade.bean

data class UserData(val userName: String, val userIcon: String, val uid: String)
