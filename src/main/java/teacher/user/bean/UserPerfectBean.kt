/*
 * Collects profile-completion input keyed by phone. Equality and hash use phone only, and sex
 * starts at -1 until it is assigned.
 */
package teacher.user.bean

data class UserPerfectBean(val phone: String) {
    var name: String = ""
    var sex: Int = -1
    var teacherNum: String = ""

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is UserPerfectBean && this.phone == other.phone)
    }

    override fun hashCode(): Int {
        return this.phone.hashCode()
    }
}
