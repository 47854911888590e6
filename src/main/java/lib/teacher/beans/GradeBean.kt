/*
 * Serializable class record; only name and id are in the constructor, so equality ignores the
 * other fields.
 */
package lib.teacher.beans

import java.io.Serializable

data class GradeBean (var className:String,val classId:String) :Serializable {
    var classStudentCount :Int =0
    var classType:Int= 0
    var completedClassStatus:Int = 0
    var weeks:Int =0
    var bookId :String = ""
    var  levelId :String = ""
    var bookName :String = ""
    var  levelName :String = ""
}
