/*
 * One book with its levels; all three fields must be passed.
 */
package teacher.grade.bean

data class LevelListBean(
        var bookId: Int,
        var bookName: String,
        var levelList: ArrayList<LevelBean>) {
}
