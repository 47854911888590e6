/*
 * Holds status codes for formal and experience classes.
 */
package lib.teacher.beans

data class CheckGradeBean(
    var formalClassStatus: Int,var experienceClassStatus: Int) {}
