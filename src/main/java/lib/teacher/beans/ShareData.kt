package lib.teacher.beans

/**
 * Every field is val, so changes need copy().
 */
data class ShareData(val url: String,//链接
                     val title: String,//标题
                     val detail: String,//描述
                     val imageUrl: String,//图片链接
                     val type: Int//分享类型
) {
}
