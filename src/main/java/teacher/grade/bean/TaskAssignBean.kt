package teacher.grade.bean

import java.io.Serializable

/**
 * Serializable, so every field must stay serializable; text fields default to empty, ids to "0",
 * and type to -1.
 */
data class TaskAssignBean(var title:String):Serializable{
    var audioTime=0//语音时长
    var evaluationType=0 //1一般评测积2分  2挑战1.5倍积2分
    var sectionId=0//学段id
    var className="" //班级名称
    var classType="" //1录音 2答题 3阅读评测 4无习题阅读评测 5测试
    var bookId=""//教材名称id 7 8 9
    var levelId="";//册本id 121
    var lessonId="0";//单元id 122
    var moduleIds:String="0";//选择的习题 [201,202]
    var requirement=""; //要求
    var startTime=""//开始时间
    var endTime="";//结束时间
    var classIds=""//班级列表
    var sectionName="";//学段名称
    var audioPath="";//录音地址
    var type=-1;//作业类型
}
