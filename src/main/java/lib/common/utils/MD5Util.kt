package lib.common.utils

import java.security.MessageDigest

object MD5Util {
    /**
     * 32 lowercase hex digits of the MD5 of the string's UTF-8 bytes.
     */
    fun generateMD5Str(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
