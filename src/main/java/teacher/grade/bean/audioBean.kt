/*
 * Serializable holder of an audio string and a mutable answer.
 */
package teacher.grade.bean

import java.io.Serializable

data class  audioBean(val audio:String):Serializable{
    var answer:String = ""
}
