/*
 * Serializable tree node: list holds child items, and equality ignores it.
 */
package teacher.grade.bean

import java.io.Serializable
import java.util.ArrayList

data class CommonItemData(
    val id: String,
    val name: String,
    val sectionId: String? = null
) : Serializable {
    var list: ArrayList<CommonItemData>? = null
}
