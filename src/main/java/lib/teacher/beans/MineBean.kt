/*
 * Message count and user info; the flag in the body is left out of equality.
 */
package lib.teacher.beans

data class MineBean(var messageCount:Int,var userInfo:UserInfoBean) {
    var isSuZhouXDFAccount:Int = 0
}
