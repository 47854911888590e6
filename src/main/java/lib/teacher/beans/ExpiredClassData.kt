/*
 * Serializable expired-class ids, with a count stored apart from the list.
 */
package lib.teacher.beans

import java.io.Serializable

data class ExpiredClassData(val classId: List<Int>,
                            val classCount: Int):Serializable {
}
