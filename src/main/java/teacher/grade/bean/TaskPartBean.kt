/*
 * Groups practice and reading detail lists with a text system score; spokenMoldList is optional
 * and starts null.
 */
package teacher.grade.bean

import java.io.Serializable
import java.util.ArrayList

data class TaskPartBean(var systemScore: String,
                        var practiceList: ArrayList<TaskPartDetailBean>,
                        var readingList: ArrayList<TaskPartDetailBean>) : Serializable {
    var spokenMoldList: ArrayList<ReadsBean>? = null

    /**
     * 技能分
     */
    val showSystemScore: Int
        get() = try {
            // Parsing through Double accepts "87.6" and truncates it to 87.
            systemScore.toDouble().toInt()
        } catch (e: NumberFormatException) {
            0
        }
}
