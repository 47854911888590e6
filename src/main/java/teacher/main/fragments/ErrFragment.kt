/*
 * Fragment that inflates the tm_fragment_err layout and does no view or data setup of its own.
 */
package teacher.main.fragments

import lib.common.base.v2.BaseFragment

import teacher.main.R

/**
 * 错误
 *
 */
class ErrFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.tm_fragment_err
    }

    override fun initView() {

    }

    override fun initData() {

    }
}
