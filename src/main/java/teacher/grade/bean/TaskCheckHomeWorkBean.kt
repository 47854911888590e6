/*
 * Holds one homework entry for a class, with its audit status and completion counts.
 */
package teacher.grade.bean

data class TaskCheckHomeWorkBean(
    var homeworkId: Int,
    var className: String,
    var classId: Int,
    var lessonName: String,
    var auditStatus: Int,
    var endTime: String,
    var finishedNum: Int,
    var classStudentCount: Int,
    var homeworkType: Int,
    var date: String = ""
) {
    /**
     * These body fields are left out of equals, hashCode and copy.
     */
    var classTypeId = 0
    var isNewOrOldInterface = 0
    var sectionId = 0
    var classType = ""
}
