/*
 * Pages through a list of picture sources and creates one ImageView per page, loaded by LoadTool.
 * Call setData before the pager asks for the count, because reading the lateinit list earlier
 * throws.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import lib.common.utils.LoadTool

class PreviewPhotoAdapter(val mContent: Context) : PagerAdapter() {

    private lateinit var data: ArrayList<String>
    fun setData(data: ArrayList<String>) {
        this.data = data
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var photo = ImageView(mContent)
        LoadTool.loadPicture(mContent, data[position], photo)
        container.addView(photo)
        // The view itself is the page key, so isViewFromObject compares the two and destroyItem
        // removes the key as a view.
        return photo
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View?)
    }


}
