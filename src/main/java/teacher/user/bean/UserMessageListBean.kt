/*
 * Wraps the list of date groups. Equality and hash delegate to the list, so they depend on element
 * order and on each UserMessageBean's own equals.
 */
package teacher.user.bean

import java.util.ArrayList

data class UserMessageListBean(var messageDate: ArrayList<UserMessageBean>) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is UserMessageListBean && this.messageDate == other.messageDate)
    }

    override fun hashCode(): Int {
        return messageDate.hashCode()
    }

    override fun toString(): String {
        return "UserMessageListBean(messageDate=$messageDate)"
    }
}
