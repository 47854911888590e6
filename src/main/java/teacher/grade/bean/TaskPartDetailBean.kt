/*
 * Serializable practice item built from pracrice and audioUrl; every other field defaults to 0,
 * empty text or, for practiceList, null.
 */
package teacher.grade.bean

import java.io.Serializable
import java.util.ArrayList

data class TaskPartDetailBean(var pracrice: String, var audioUrl: String) : Serializable {

    var practiceId = 0
    var practiceList: ArrayList<ReadsBean>? = null
    var subjectType = 0
    var userReadScore = 0
    var userScore = 0
    var word = ""
    var userAnswer = ""
    var stems = ""
    var stemsImage = ""
    var stemsAudio = ""
    var answer = ""

}
