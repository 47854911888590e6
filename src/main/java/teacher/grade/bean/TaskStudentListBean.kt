package teacher.grade.bean

//学生列表bean
data class TaskStudentListBean(var studentList: ArrayList<TaskDetailStudentBean>)
