/*
 * Pairs an Int iconR with an isEnd flag that defaults to false.
 */
package teacher.main.beans

data class SplashBean(val iconR: Int, val isEnd: Boolean = false)
