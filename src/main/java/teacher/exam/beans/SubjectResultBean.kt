/*
 * Three string values; partId, set later, is ignored by equals and copy.
 */
package teacher.exam.beans

data class SubjectResultBean(
    val useTime: String,
    val results: String,
    val practiceIds:String)
{
    var partId : String = ""



}
