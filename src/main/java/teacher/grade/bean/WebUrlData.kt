package teacher.grade.bean

import java.io.Serializable

/**
 * h5 url
 */
data class WebUrlData(val url: String, val title: String) : Serializable
