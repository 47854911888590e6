/*
 * Holds an option keyed by id; the option text sits outside equals, hashCode and copy.
 */
package teacher.grade.bean

import java.io.Serializable

data class Options(val id: String):Serializable{
    var option = ""
}
