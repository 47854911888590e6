/*
 * Serializable class record; only className and classId count for equals, hashCode and copy, so
 * copy() resets every body field to its default.
 */
package teacher.grade.bean

import java.io.Serializable

/**
 *
 * @Description:班级相关数据
 */
data class GradeBean(
    var className: String,
    val classId: String
) : Serializable {
    var classStudentCount: Int = 0
    var completedClassStatus: Int = 0
    var classType: Int = 0
    var isNewOrOldInterface: Int = 0
    var classEndDay: Int = 0
    var weeks: Int = 0
    var bookId: String = ""
    var levelId = ""
    var bookName = ""
    var levelName = ""
    var endTime = ""
    var classCode: String = ""
}
