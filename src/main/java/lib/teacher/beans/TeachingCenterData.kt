/*
 * Serializable value holding two mutable strings, a cover URL and an H5 URL.
 */
package lib.teacher.beans

import java.io.Serializable

data class TeachingCenterData(var cover_url: String, var h5_url: String) : Serializable
