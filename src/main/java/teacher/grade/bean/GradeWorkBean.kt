/*
 * Only bookName goes into the constructor, so every other field is set after creation.
 */
package teacher.grade.bean

data class GradeWorkBean(
    val bookName:String,
){
    var bookId:Int=0
    /**
     * Reading classList before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var classList:ArrayList<ClassBean>
    var isNewOrOldInterface:Int=0
    var levelId:Int=0
    var sectionId:Int=0
    var stageEvaluationNum:Int=0
    var status:Int=0
    var sectionName=""
}
