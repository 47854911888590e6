/*
 * Wraps the list of classes as GradeBean entries.
 */
package lib.teacher.beans

import java.util.ArrayList

data class GradeListData(val classList:ArrayList<GradeBean>) {
}
