/*
 * Immutable serializable pair of a web page URL and its title.
 */
package lib.teacher.beans

import java.io.Serializable

data class WebUrlData(val url: String, val title: String) : Serializable
