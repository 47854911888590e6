/*
 * Pairs a title with a Part8Data list, used as Part3Bean's sentence content.
 */
package teacher.exam.beans

import java.util.ArrayList

/**
 * contentArr is var, so the whole list can be swapped later.
 */
data class Part8Bean(
        val title: String,
        var contentArr: ArrayList<Part8Data>
)
