/*
 * Dialog that shows the given layout and ignores touches outside itself. When setIsForceUpdate has
 * been given 2, it also consumes the Back key press so Back does not reach the dialog.
 */
package teacher.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class VersionUpgradeDialog extends Dialog {
    private int layoutId;
    // 2: back key is blocked while the dialog is shown
    private int isForceUpdate;

    public VersionUpgradeDialog(Context context, int style, int layoutId) {
        super(context, style);
        setContentView(layoutId);
        this.layoutId = layoutId;
        setCanceledOnTouchOutside(false);
    }

    public void setIsForceUpdate(int isForce) {
        this.isForceUpdate = isForce;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other value, including the default 0, hands every key to the default Dialog
        // handling.
        if (isForceUpdate == 2) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
