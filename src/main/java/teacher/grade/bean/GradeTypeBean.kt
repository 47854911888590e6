/*
 * Pairs an int classType with its content text and a mutable status that defaults to false.
 */
package teacher.grade.bean

data class GradeTypeBean(
    val classType:Int,
    val content:String,
    var status:Boolean=false,
)
