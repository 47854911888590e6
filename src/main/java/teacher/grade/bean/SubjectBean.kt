/*
 * Serializable question keyed by options; answer, stems, audio and image are outside equality.
 */
package teacher.grade.bean

import java.io.Serializable

data class SubjectBean(val options: ArrayList<Options>) : Serializable{
    var answer = ""
    var stems = ""
    var audio = ""
    var stemsImg = ""
}
