/*
 * Wraps a SubjectBean. The mutable body properties start at 0 or empty and are left out of equals,
 * hashCode and copy.
 */
package teacher.exam.beans

import java.io.Serializable

import teacher.grade.bean.SubjectBean

data class ExamSubjectList(val subjectInfo: SubjectBean) : Serializable {
    var difficulty = 0
    var practiceId = 0
    var practiceType = 0
    var subjectType = 0
    var requirement = ""
}
