/*
 * Serializable reading-practice item whose equals, hashCode and copy use only audioUrl; every
 * other field is a mutable body property starting at zero or empty.
 */
package teacher.grade.bean

import java.io.Serializable

data class ReadsBean(val audioUrl: String) :Serializable{
    /**
     * The only nullable field, so callers must null-check before iterating.
     */
    var options: ArrayList<optionsBean>? = null
    var practiceId: Int = 0
    var practiceType: Int = 0
    var score: Int = 0
    var status: Int = 0
    var subjectId: Int = 0
    var subjectType: Int = 0
    var testNumber: Int = 0
    var typeId: Int = 0
    var knowledgePoint: String = ""
    var requirement: String = ""
    var voiceFile: String = ""
    var sentence: String = ""
    var sentenceComment: String = ""
    var stemsImg: String = ""
}
