/*
 * Serializable user profile record: name, sex code, icon and channel details.
 */
package teacher.main.beans

import java.io.Serializable

data class UserInfoBean(var userName : String ,var userSex : Int,var userIcon : String,var channelName : String,var channelLogo : String ):Serializable
