/*
 * Carries one message. Equality and hash depend only on messageId, so beans that differ in text,
 * title or time still match in sets and list lookups.
 */
package teacher.user.bean

data class MessageBean(val messageId: Int) {
    var message: String = ""
    var time: String = ""
    var title: String = ""
    var date: String = ""

    /**
     * The output ends with a trailing comma after date.
     */
    override fun toString(): String {
        return "messageId = $messageId ," +
                "message = $message ," +
                "time = $time ," +
                "title = $title ," +
                "date = $date ,"
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is MessageBean && this.messageId == other.messageId)
    }

    override fun hashCode(): Int {
        return messageId.hashCode()
    }
}
