package teacher.main

import android.app.Activity
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import lib.teacher.base.BaseTeacherApplication
import org.robolectric.Robolectric
import server.Store
import teacher.main.activities.MainActivity
import teacher.main.v2.tab.index.HomeFragment
import testsupport.AppRule

/** Stands for another part's screen: a route of that part leads here, so its intent can be read. */
class RouteTarget : Activity()

/** The routes of other parts (not in this build) lead to RouteTarget (one group per call). */
fun routeToTarget(vararg paths: String) {
    for (path in paths) ARouter.getInstance().addRouteGroup { atlas ->
        atlas[path] = RouteMeta.build(RouteType.ACTIVITY, RouteTarget::class.java, path, path.split("/")[1], -1, Int.MIN_VALUE)
    }
}

/** The seed teacher signed in, the main screen started, its home tab filled from the server. */
fun startMain(app: AppRule): MainActivity {
    BaseTeacherApplication.appContext.user_2.userId = Store.SEED_SID
    BaseTeacherApplication.appContext.user_2.userPhone = Store.SEED_PHONE
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    AppRule.waitUntil { app.server.store.where("appStarts", "sid", Store.SEED_SID).isNotEmpty() }
    return main
}

fun MainActivity.home() = supportFragmentManager.findFragmentById(R.id.flMain) as HomeFragment
