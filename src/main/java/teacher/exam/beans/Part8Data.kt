/*
 * Holds a text block and its list of titled example groups.
 */
package teacher.exam.beans

data class Part8Data(
        var content:String,
        var example:ArrayList<Part8Example>
)
