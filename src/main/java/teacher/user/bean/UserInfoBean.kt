/*
 * Holds a user's profile fields and implements Serializable. Equality compares all five
 * constructor fields.
 */
package teacher.user.bean

import java.io.Serializable

data class UserInfoBean(var userName: String, var userSex: Int,
                             var userIcon: String,
                             var channelName: String,
                             var channelLogo: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is UserInfoBean && this.userName == other.userName && this.userSex == other.userSex && this.userIcon == other.userIcon && this.channelName == other.channelName && this.channelLogo == other.channelLogo)
    }

    override fun hashCode(): Int {
        // Folds in each field with multiplier 31, in the same order equals checks them, so equal
        // beans share a hash. Because every field is a var, changing one after the bean is stored
        // in a hash set or map leaves it filed under its old hash, and lookups then miss it.
        var result = userName.hashCode()
        result = 31 * result + userSex.hashCode()
        result = 31 * result + userIcon.hashCode()
        result = 31 * result + channelName.hashCode()
        result = 31 * result + channelLogo.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserInfoBean(userName=$userName, userSex=$userSex, userIcon=$userIcon, channelName=$channelName, channelLogo=$channelLogo)"
    }
}
