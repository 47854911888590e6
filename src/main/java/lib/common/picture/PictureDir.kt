/*
 * Collects distinct picture paths under one directory name. Equality and hash use only dirName, so
 * sets and maps treat two instances with the same name as one entry, whatever their files.
 */
package lib.common.picture

class PictureDir(val dirName: String) {
    var files = ArrayList<String>()
        set(list) {
            field.clear()
            field.addAll(list)
        }

    fun addFile(path: String) {
        if (!files.contains(path)) {
            files.add(path)
        }
    }

    val fileSize get() = files.size

    override fun equals(other: Any?): Boolean {
        return (other is PictureDir) && (this === other || dirName == other.dirName)
    }

    override fun hashCode(): Int {
        return dirName.hashCode()
    }

}
