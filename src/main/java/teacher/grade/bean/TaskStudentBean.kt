package teacher.grade.bean

//查询学生bean
data class TaskStudentBean(val name: String)
