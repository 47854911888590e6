/*
 * Serializable holder pairing book, level and lesson ids and scores with a module list and one
 * correction result.
 */
package teacher.grade.bean

import java.io.Serializable
import java.util.ArrayList

data class TaskModifyBean(
        var systemScore: Int,
        var bookId: Int,
        var levelId: Int,
        var lessonId: Int,
        var homeworkStatus: Int,
        var moduleList: ArrayList<TaskAssignModuleBean>,
        var correctionsResult: TaskModifyResultBean) : Serializable
