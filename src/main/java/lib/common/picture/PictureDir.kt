package lib.common.picture

class PictureDir(val dirName: String) {
    private val files = ArrayList<String>()

    fun getFiles(): ArrayList<String> {
        return files
    }

    fun addFile(path: String) {
        // Keeps paths unique. The check scans the whole list.
        if (!files.contains(path)) {
            files.add(path)
        }
    }

    fun setFiles(list: ArrayList<String>) {
        this.files.clear()
        this.files.addAll(list)
    }

    fun getFileSize() = files.size

    /**
     * Equality and hash use dirName only, whatever files each instance holds.
     */
    override fun equals(other: Any?): Boolean {
        return (other is PictureDir) && (this === other || dirName == other.dirName)
    }

    override fun hashCode(): Int {
        return dirName.hashCode()
    }

}
