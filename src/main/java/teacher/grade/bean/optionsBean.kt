/*
 * Serializable id with option text; equality and hashing use id only.
 */
package teacher.grade.bean

import java.io.Serializable

data class optionsBean(var id:String):Serializable{
    var option = ""
}
