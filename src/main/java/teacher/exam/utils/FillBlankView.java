package teacher.exam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import teacher.grade.utils.FillBlankListView;

/**
 * 填空题 of the entrance test: a tap on a blank asks for the word, which fills the blank and is
 * reported through OnItemClickLitener.onItemClick(word, position). An empty word fills nothing.
 */
public class FillBlankView extends FillBlankListView {

    public FillBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemClickLitener(FillBlankListView.OnItemClickLitener listener) {
        super.setOnItemClickLitener((text, position) -> {
            EditText input = new EditText(getContext());
            input.setSingleLine();
            new AlertDialog.Builder(getContext())
                    .setView(input)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        String word = input.getText().toString().trim();
                        if (TextUtils.isEmpty(word)) {
                            return;
                        }
                        fillAnswer(word, position);
                        listener.onItemClick(word, position);
                    })
                    .show();
        });
    }

    public interface OnItemClickLitener extends FillBlankListView.OnItemClickLitener {
    }
}
