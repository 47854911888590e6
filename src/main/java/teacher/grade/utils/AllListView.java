/*
 * Measures a ListView at the full height of all its rows, so it grows to fit them rather than
 * scrolling inside itself.
 */
package teacher.grade.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * All Listview 合并成所有多少条
 */

public class AllListView extends ListView {

    public AllListView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * Integer.MAX_VALUE>>2 is the largest size a MeasureSpec's 30-bit size field can hold, so with
     * AT_MOST every row gets measured and counted in the height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，展开显示全部条目
        int Spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, Spec);
    }
}
