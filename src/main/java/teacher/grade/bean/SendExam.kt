/*
 * Serializable payload carrying the grade, user id and unique user id.
 */
package teacher.grade.bean

import java.io.Serializable

/**
 * 发送题目
 */
data class SendExam(val grade: Int) : Serializable {
    var userId: Int = 0// 用户Id
    var userUniqueId: String = ""
}
