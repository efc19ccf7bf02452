/*
 * Checks the EditTexts in argument order and stops at the first blank one, so each call shows at
 * most one toast.
 */
package com.quavavia.sdklib.utils;

import android.content.Context;
import android.widget.EditText;

public class VerifyUtils {

    /**
     * 检查输入框均已填写；遇到空输入框时提示其内容(提示文字)并让它获得焦点
     */
    public static boolean verifyInputText(Context context, EditText... editTexts) {
        for (EditText editText : editTexts) {
            // Trimming makes input that holds only whitespace count as empty.
            if (StringUtils.isEmpty(editText.getText().toString().trim())) {
                CharSequence hint = editText.getHint();
                ToastUtils.showToast(context, hint == null ? "输入不能为空" : hint.toString());
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }
}
