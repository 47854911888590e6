/*
 * Adds nothing to BaseFragment. Subclasses still supply layout, setupViews and initialized.
 */
package lib.teacher.base

import lib.common.base.BaseFragment

abstract class BaseTeacherFragment : BaseFragment()
