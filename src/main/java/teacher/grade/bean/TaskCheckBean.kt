/*
 * Homework detail holding the audit, class and info lists and the class id passed to the
 * constructor.
 */
package teacher.grade.bean

import java.util.ArrayList

/**
 * 作业详情
 */
data class TaskCheckBean(var auditList:ArrayList<TaskCheckAuditBean>,var classList:ArrayList<TaskCheckClassBean>
                         ,var homeworkInfo:ArrayList<TaskCheckHomeWorkInfoBean>,var classId:Int) {

/**
 * Declared in the body, so equals, hashCode and copy ignore it; starts empty.
 */
var homeWorkList:ArrayList<TaskCheckHomeWorkBean> = ArrayList()
}
