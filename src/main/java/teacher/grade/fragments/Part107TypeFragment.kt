/*
 * Pairs BaseErrorFragment with Task109TestBean data and implements the view click listener
 * interface for this screen type.
 */
package teacher.grade.fragments

import android.view.View

import teacher.grade.bean.Task109TestBean

class Part107TypeFragment :
    BaseErrorFragment<Task109TestBean>(), View.OnClickListener {
    override fun getLayoutID(): Int {
        TODO("not implemented")
    }

    override fun setupViews(view: View?) {
        TODO("not implemented")
    }

    override fun onClick(v: View) {
        TODO("not implemented")
    }


}
