package teacher.grade.bean

//批阅的内容以及评分
data class TaskScoreContentBean(
    var score: Int,
    var correctionsContent: String

)
