/*
 * Serializable audio string with mutable answer; equality ignores the answer.
 */
package teacher.grade.bean

import java.io.Serializable

data class referenceBean(val audio:String):Serializable{
    var answer:String = ""
}
