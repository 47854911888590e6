/*
 * An IOException carrying a response code and the raw data text.
 */
package lib.common.net

import java.io.IOException

class MJSONException(val code: Int, var data: String) : IOException()
