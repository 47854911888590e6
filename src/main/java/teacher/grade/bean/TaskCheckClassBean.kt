/*
 * Pairs a class id with its name; equality compares both.
 */
package teacher.grade.bean

data class TaskCheckClassBean(var classId:Int,var className:String) {
}
