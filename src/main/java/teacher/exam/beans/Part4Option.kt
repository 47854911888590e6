/*
 * Pair of an id and an optional text that defaults to null.
 */
package teacher.exam.beans

data class Part4Option
(
    var id :String,
    var option :String?= null)
