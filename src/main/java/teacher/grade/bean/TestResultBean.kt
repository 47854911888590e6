/*
 * Homework result: score fixed at construction, other text fields mutable.
 */
package teacher.grade.bean

data class TestResultBean(val score: Int) {
    var homeworkName: String = ""//作业名称
    var finishedTime: String = ""//完成时间
    var evaluate: String = ""//评语
    var useTime: String = ""//完成用时

}
