/*
 * Wraps a mutable list of TaskScoreContentBean entries; it does not implement Serializable.
 */
package teacher.grade.bean

import java.util.ArrayList

data class TaskModifyReplyBean(var correctionsContentList: ArrayList<TaskScoreContentBean>)
