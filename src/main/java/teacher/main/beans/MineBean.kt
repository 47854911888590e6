/*
 * Holds a message count together with the user's profile data.
 */
package teacher.main.beans

data class MineBean(var messageCount:Int,var userInfo:UserInfoBean)
