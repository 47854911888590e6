/*
 * Holds a login result. Equality and hashing use sid only, so two beans with the same sid but a
 * different uid or phone compare equal.
 */
package teacher.user.bean

data class LoginBean(val sid: String) {
    var uid: String = ""
    var phone: String = ""
    var perfectStatus: Int = 0
    /**
     * True while perfectStatus is still its default of 0.
     */
    val isNeedPerfect: Boolean
        get() {
            return perfectStatus == 0
        }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is LoginBean && this.sid == other.sid)
    }

    override fun hashCode(): Int {
        return this.sid.hashCode()
    }
}
