/*
 * Data holder; equals, hashCode and copy use only the three constructor values.
 */
package teacher.exam.beans

data class GradeStudentsBean(
    val  studentName : String,
    val userUniqueId : String,
    val studentImg:String){
    var grade : Int =0
    var score :Int =0
    var userId :  Long =0
    var createTime : String =""

    var phone = ""
}
