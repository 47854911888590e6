package teacher.grade.bean

import java.io.Serializable

//作业详情页请求参数类
data class TaskPartDetailParamsBean(
    var homeworkId: Int,
    var studentUid: String,
    var moduleId: Int,
    var moduleName: String,
    var bookId: Int,
    var levelId: Int,
    var lessonId: Int,
    var isNewOrOldInterface: Int = 0

) : Serializable
