/*
 * An EditText that checks its content on every text change. Empty text is an error only when
 * canNull is false, and non-empty text is an error only when a regex is set and the whole text
 * does not match it. The result is both shown through setError and kept in the error flag, which
 * isError and exam report. The rules and messages come from the DataListEditText styleable
 * attributes or from the setters.
 */
package com.sydatro.forestrygis.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydatro.forestrygis.R;

public class DataListEditText extends AppCompatEditText {


    String regex;//正则表达式
    boolean canNull;//是否可以为空

    boolean error = false;

    String errorMessage;//正则表达式匹配不通过的提示语
    String emptyMessage;//为空时的提示语

    public DataListEditText(Context context) {
        this(context, null);
    }

    public DataListEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DataListEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DataListEditText, defStyleAttr, 0);

        // canNull is true when the attribute is unset.
        canNull = a.getBoolean(R.styleable.DataListEditText_canNull, true);
        regex = a.getString(R.styleable.DataListEditText_regex);
        emptyMessage = a.getString(R.styleable.DataListEditText_emptyMessage);
        errorMessage = a.getString(R.styleable.DataListEditText_errorMessage);
        a.recycle();
    }

    public boolean isCanNull() {
        return canNull;
    }

    public void setCanNull(boolean canNull) {
        this.canNull = canNull;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getEmptyMessage() {
        return emptyMessage;
    }

    public void setEmptyMessage(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    /**
     * Called when the text is changed.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (!TextUtils.isEmpty(getText().toString())) {
            if (!TextUtils.isEmpty(regex)) {
                // String.matches needs the whole text to match, so with the regex \d+ the text 12a
                // is an error.
                if (!getText().toString().matches(regex)) {
                    setError(errorMessage);
                    error = true;
                } else {
                    setError(null);
                    error = false;
                }
            } else {
                this.setError(null);
                error = false;
            }
        } else {
            if (!canNull) {
                this.setError(emptyMessage);
                error = true;
            } else {
                setError(null);
                error = false;
            }
        }
    }

    public boolean isError() {
        return error;
    }

    /**
     * The message is picked by emptiness alone, not by the error flag.
     */
    public String getErrorMessage() {
        return TextUtils.isEmpty(getText().toString()) ? emptyMessage : errorMessage;
    }

    public void clean() {
        // setText triggers onTextChanged, so with canNull false the error flag becomes true here
        // even though the next line clears the shown error.
        this.setText("");
        this.setError(null);
    }

    /**
     * 检测输入是否错误
     */
    public boolean exam() {
        // The emptiness check covers text that was never changed, where the error flag is still
        // false.
        if (canNull)
            return error;
        else
            return error || TextUtils.isEmpty(getText().toString());
    }
}
