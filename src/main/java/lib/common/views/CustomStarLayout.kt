/*
 * Shows a score as three star images inflated from a layout, lighting one, two or three of them by
 * marking them selected.
 */
package lib.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import lib.common.R

class CustomStarLayout ( context: Context,attrs: AttributeSet): LinearLayout(context, attrs) {

    private var start1: ImageView? = null
    private var start2: ImageView? = null
    private var start3: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_star_layout, this)

        initView()
    }

    private fun initView() {
        start3 = findViewById(R.id.mimage_star3)
        start2 = findViewById(R.id.mimage_star2)
        start1 = findViewById(R.id.mimage_star1)
    }


    /**
     * Score bands: 10 to 29 selects the first star, 30 to 69 the first two, and 70 to 100 all
     * three. Any other value, such as 5 or 150, clears all three. For example, 45 falls outside 10
     * to 29 but inside 30 to 69, so stars one and two are selected and star three is cleared. The
     * stars must already have been found by initView, which runs during construction.
     */
    fun setScore(mScore: Int){

        if (10 > mScore || 29 < mScore) {
            if (30 > mScore || 69 < mScore) {
                if (70 > mScore || 100 < mScore) {
                    start1!!.isSelected = false
                    start2!!.isSelected = false
                    start3!!.isSelected = false
                } else {
                    start1!!.isSelected = true
                    start2!!.isSelected = true
                    start3!!.isSelected = true
                }
            } else {
                start1!!.isSelected = true
                start2!!.isSelected = true
                start3!!.isSelected = false
            }
        } else {
            start1!!.isSelected = true
            start2!!.isSelected = false
            start3!!.isSelected = false
        }
    }



}
