/*
 * Identifies one part of a book by its book, unit, lesson, module and part ids, and carries
 * nullable content lists for different kinds of part content, plus video info.
 */
package teacher.exam.beans

data class SubjectListBean(
        val bookId: String,
        val levelId: String,//单元id
        val lessonId: String,//课ID
        val moduleId: String,//模块ID
        val partId: Int//部分Id

) {
    /**
     * Each list and videoInfo start null until a caller sets them.
     */
    var wordReadingList: ArrayList<Part1Bean>? = null
    var wordPracticeList: ArrayList<Part2Bean>? = null
    var sentenceExplainList: ArrayList<Part3Bean>? = null
    var sentencePracticeList: ArrayList<Part4Bean>? = null
    var dialogReadingList: ArrayList<Part5Bean>? = null
    var dialogContentList: ArrayList<Part7Dialog>? = null
    var videoInfo: Part7Video? = null
    var storyReadingList: ArrayList<Part11Bean>? = null
    var chantReadingList: ArrayList<Part13Bean>? = null
    /**
     * Holds -1 until a part type is assigned.
     */
    var partType: Int = -1

}
