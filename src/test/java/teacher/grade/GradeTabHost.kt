package teacher.grade

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Test host for the main screen's grade tab: the fragment the route /grade/main/f gives.
 */
class GradeTabHost : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val fragment = ARouter.getInstance().build("/grade/main/f").navigation() as Fragment
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "grade").commitNow()
    }
}
