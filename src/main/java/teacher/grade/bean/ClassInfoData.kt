/*
 * Immutable value holding a class's teacher, phone, channel and class names.
 */
package teacher.grade.bean

data class ClassInfoData(val teacherUid: String, val phone: String, val channelName: String, val className: String, val teacherName: String)
