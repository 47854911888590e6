/*
 * The body properties default to 0 and are left out of equals, hashCode, toString and copy.
 */
package teacher.exam.beans

import java.util.ArrayList

data class ExamResult(
    val entranceExamSubjectList: ArrayList<ExamSubjectList>
) {
    var evaluationType = 0
    var grade = 0
    var userId = 0
}
