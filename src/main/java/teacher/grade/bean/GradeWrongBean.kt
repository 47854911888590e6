/*
 * Holds one practice's wrong-answer statistics, with every count stored as a string.
 */
package teacher.grade.bean

data class GradeWrongBean(val accuracy: String,
                          val practice: String,
                          val practiceId: String,
                          val errorNum: String,
                          val studentNum: String) {
    /**
     * It sits outside the constructor, so equals, copy and toString ignore it.
     */
    var studentArr :ArrayList<UserData>?= null
}
