/*
 * Groups homework entries under one date value in a mutable list.
 */
package teacher.grade.bean

import java.util.ArrayList

data class TaskCheckHomeWorkInfoBean(
    var date: String,
    var homeworkList: ArrayList<TaskCheckHomeWorkBean>
)
