/*
 * Bucket and object key; stsUrl sits outside the constructor, so equality ignores it.
 */
package lib.teacher.beans

data class OssPathBean(var bucket:String,var objectKey:String) {
    var stsUrl:String = ""
}
