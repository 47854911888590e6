/*
 * Fragment that only inflates the tm_fragment_err layout; its initialization and view setup hooks
 * are empty.
 */
package teacher.exam.fragments

import android.view.View

import lib.teacher.base.BaseTeacherFragment

import teacher.exam.R

class ErrFragment : BaseTeacherFragment() {
    override fun getLayoutID(): Int = R.layout.tm_fragment_err

    override fun initialized() {

    }

    override fun setupViews(view: View?) {

    }
}
