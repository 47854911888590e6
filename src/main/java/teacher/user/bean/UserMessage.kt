/*
 * Wraps one message text. Equality and hash depend on content alone, so two instances with the
 * same text are interchangeable in sets and maps.
 */
package teacher.user.bean

data class UserMessage(var content: String) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else (other is UserMessage && this.content == other.content)
    }

    override fun hashCode(): Int {
        return content.hashCode()
    }

    override fun toString(): String {
        return "UserMessage(content=$content)"
    }
}
