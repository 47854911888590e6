/*
 * Serializable holder of a teaching-center flag and its list of centers.
 */
package lib.teacher.beans

import java.io.Serializable
import java.util.ArrayList

data class CollegeGrowthData(var isTeachingCenter: Int,
                             var teachingCenterList: ArrayList<TeachingCenterData>):Serializable {
}
