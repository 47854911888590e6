/*
 * Groups the messages of one date. Equality compares the date and compares the list element by
 * element, and each element comparison uses MessageBean's id-only equals.
 */
package teacher.user.bean

import java.util.ArrayList

data class UserMessageBean(var date: String, var messageList: ArrayList<MessageBean>) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is UserMessageBean && this.date == other.date && this.messageList == other.messageList)
    }

    override fun hashCode(): Int {
        var result = date.hashCode()
        result = 31 * result + messageList.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserMessageBean(date=$date, messageList=$messageList)"
    }

}
