/*
 * Pairs a message count with user info. Equality compares both fields and uses UserInfoBean's
 * field-by-field equals for the userInfo part.
 */
package teacher.user.bean

data class MineBean(var messageCount: Int, var userInfo: UserInfoBean) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is MineBean && this.messageCount == other.messageCount && this.userInfo == other.userInfo)
    }

    override fun hashCode(): Int {
        var result = messageCount.hashCode()
        // Combines the two hashes with multiplier 31, which keeps the hash consistent with equals.
        result = 31 * result + userInfo.hashCode()
        return result
    }

    override fun toString(): String {
        return "MineBean(messageCount=$messageCount, userInfo=$userInfo)"
    }
}
