/*
 * Wraps a lesson list; the reference is fixed, but the ArrayList itself stays mutable.
 */
package teacher.grade.bean

import java.util.ArrayList

data class LuJiaoRankResponse(val lessonList: ArrayList<LessonBean>)
