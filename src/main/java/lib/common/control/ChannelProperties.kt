/*
 * Holds a single integer channel identifier constant.
 */
package lib.common.control

object ChannelProperties {
    const val SU_ZHOU_XDF_CHANNEL   = 1
}
