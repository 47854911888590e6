/*
 * Holds a status code, an error text and a nested serializable ResultBean, with error and result
 * reached through explicit getter and setter methods.
 */
package teacher.exam.beans

import java.io.Serializable

class SubmissionBean {

    // May stay null when the response carries no value; the setters only accept non-null values.
    private var error: String? = null
    var code: Int = 0
    private var result: ResultBean? = null

    fun getResult(): ResultBean? = result

    fun setResult(result: ResultBean) {
        this.result = result
    }

    fun getError(): String? = error

    fun setError(error: String) {
        this.error = error
    }

    /**
     * Embeds the nested ResultBean's own text form, or null when unset.
     */
    override fun toString(): String {
        return "SubmissionBean(result=$result, error=$error, code=$code)"
    }

    class ResultBean:Serializable {
        var grade: Int = 0
        var userId: Int = 0
        override fun toString(): String {
            return "ResultBean(grade=$grade, userId=$userId)"
        }

    }





}
