/*
 * Callback through which a list adapter reports the item a user picked.
 */
package teacher.grade.assister

import teacher.grade.bean.CommonItemData

/**
 *  list item选中监听
 */
interface ItemCallBack {
    fun onItemSelect(data: CommonItemData)
}
