package teacher.grade.bean

import java.io.Serializable

//作业题目bean类
data class TaskQuestionBean(
    var bookId: Int,
    //课程id
    var lessonId: Int,
    var levelId: Int,
    var partId: Int,
    var textReading: TextReading,
    var userAnswerTwoModule: Int,
    //文字对话List
    var dialogReadingList: ArrayList<DialogReadingList>

) : Serializable
