/*
 * Calculator screen with two read-only fields: resultEdit holds the expression being typed or the
 * last result, and conditionEdit shows an evaluated expression followed by "=". All 18 keys share
 * one touch listener, which shifts and presses the key on down and calls onClick on up. onClick
 * handles digits and the decimal point itself, sends operators and "=" to onInput, and handles the
 * two clear keys. Evaluation turns × and ÷ into * and / and passes the result to
 * Calculator.conversion; setResultText then rounds long decimal results so they fit the field's
 * width.
 */
package com.prinomex.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.Calculator;

import java.math.BigDecimal;

public class CalculatorActivity extends BaseActivity implements View.OnClickListener {
	private EditText resultEdit;
	private EditText conditionEdit;
    private ImageButton plusButton;
    private ImageButton subtractButton;
    private ImageButton multiplyButton;
    private ImageButton divideButton;
    private ImageButton deleteButton;
    private ImageButton clearEntryButton;
    private ImageButton pointButton;
    private ImageButton equalsButton;
    private ImageButton digit0Button;
    private ImageButton digit1Button;
    private ImageButton digit2Button;
    private ImageButton digit3Button;
    private ImageButton digit4Button;
    private ImageButton digit5Button;
    private ImageButton digit6Button;
    private ImageButton digit7Button;
    private ImageButton digit8Button;
    private ImageButton digit9Button;
    /**
     * 2 dp in pixels, for example 6 px at density 3.0; a pressed key's content is shifted down by
     * this much.
     */
    private int paddingPx;

    @Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_calculator);

        paddingPx = (int) (2 * CCXUtil.getDensity(this));
        setupActionBar(getString(R.string.target_function_calculator), true, -1, -1, -1, false);

		resultEdit = (EditText) findViewById(R.id.etResult);
		conditionEdit = (EditText) findViewById(R.id.condition);
		plusButton = (ImageButton) findViewById(R.id.btPlus);
        subtractButton =(ImageButton) findViewById(R.id.btSubtract);
        multiplyButton = (ImageButton) findViewById(R.id.btMultiply);
        divideButton = (ImageButton) findViewById(R.id.btDivide);
        deleteButton = (ImageButton) findViewById(R.id.btDelete);
        equalsButton = (ImageButton) findViewById(R.id.btDeng);
        pointButton = (ImageButton) findViewById(R.id.btPoint);
        clearEntryButton = (ImageButton) findViewById(R.id.btCe);
        digit0Button = (ImageButton) findViewById(R.id.bt0);
        digit1Button = (ImageButton) findViewById(R.id.bt1);
        digit2Button = (ImageButton) findViewById(R.id.bt2);
        digit3Button = (ImageButton) findViewById(R.id.bt3);
        digit4Button = (ImageButton) findViewById(R.id.bt4);
        digit5Button = (ImageButton) findViewById(R.id.bt5);
        digit6Button = (ImageButton) findViewById(R.id.bt6);
        digit7Button = (ImageButton) findViewById(R.id.bt7);
        digit8Button = (ImageButton) findViewById(R.id.bt8);
        digit9Button = (ImageButton) findViewById(R.id.bt9);

        // TYPE_NULL keeps the soft keyboard away, so both fields change only through the keys.
        resultEdit.setInputType(InputType.TYPE_NULL);
        conditionEdit.setInputType(InputType.TYPE_NULL);

        setupButtonTouch();
	}

    private void setupButtonTouch() {
        ImageButton[] buttons = new ImageButton[] {plusButton, subtractButton, multiplyButton, divideButton,
                deleteButton, clearEntryButton, pointButton, equalsButton, digit0Button,
                digit1Button, digit2Button, digit3Button, digit4Button, digit5Button,
                digit6Button, digit7Button, digit8Button, digit9Button};

        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // A top padding of p and a bottom padding of -p move the key's content
                        // down by p pixels while it is held.
                        v.setPadding(0, paddingPx, 0, -paddingPx);
                        v.setPressed(true);
                        return true;
                    }

                    // Clicks are sent from here rather than from a click listener. Because
                    // ACTION_DOWN returns true, the view goes on to receive ACTION_UP.
                    case MotionEvent.ACTION_UP: {
                        onClick(v);
                        // falls through to release the button
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        v.setPadding(0, 0, 0, 0);
                        v.setPressed(false);
                        return false;
                    }
                }

                // Other actions, such as ACTION_MOVE, return true so the gesture stays with this
                // key.
                return true;
            }
        };

        int n = buttons.length;
        for (int i = 0; i < n; i++) {
            buttons[i].setOnTouchListener(touchListener);
        }
    }

    /**
     * Handles an operator or "=". The cases are checked in order. With both fields empty, a 0 is
     * put in front, so "+" gives "0+", and "=" is ignored. A NaN result clears both fields and the
     * key is then handled again. An operator as the last character is replaced, so "5+" followed
     * by "×" gives "5×", while "=" is ignored there. "=" with no operator in the text is ignored.
     */
    private void onInput(String value) {
        String conditionText = conditionEdit.getText().toString();
        String resultText = resultEdit.getText().toString();

        boolean noCondition = TextUtils.isEmpty(conditionText);
        boolean noResult = TextUtils.isEmpty(resultText);
        int index = getLastOperatorIndex();

        if (noCondition && noResult) {
            if (value.equals("=")) return;
            resultText = 0 + value;
            setResultText(resultText, false);

        } else if (resultText.toLowerCase().equals("nan")) {
            conditionEdit.setText("");
            setResultText("", false);
            onInput(value);

        } else if (index == resultText.length() - 1) {
            if (value.equals("=")) return;
            resultText = resultText.substring(0, index) + value;
            setResultText(resultText, false);

        } else if (resultText.endsWith(value)) {
            return;

        } else if (value.equals("=")) {
            if (index == -1) {
                return;

            } else {
                // The expression is shown with "=" in the condition field before it is evaluated.
                conditionEdit.setText(resultText + "=");

                // The replacement "\\*" yields a single *, so "12×3÷4" becomes "12*3/4".
                String withMultiply = resultText.replaceAll("×", "\\*");
                String expression = withMultiply.replaceAll("÷", "/");
                String result = Calculator.conversion(expression);
                // Drops a zero fraction, so "9.0" becomes "9".
                if (result.endsWith(".0")) {
                    result = result.replaceAll("\\.0", "");
                }
                setResultText(result, true);
            }

        } else if (!noResult) {
            // Appending an operator to a shown result starts a new expression from it and clears
            // the old condition.
            conditionEdit.setText("");
            setResultText(resultText + value, false);

        } else {
            setResultText(resultText + value, false);
        }

        updateSelection();
    }

    /**
     * While typing, with no condition shown, the cursor goes to length - 1, for example 3 for
     * "12+4". After a result it goes to position 0.
     */
    private void updateSelection() {
        String conditionText = conditionEdit.getText().toString();
        String resultText = resultEdit.getText().toString();

        if (TextUtils.isEmpty(conditionText) && !TextUtils.isEmpty(resultText)) {
            resultEdit.setSelection(resultText.length() - 1);
        } else if (!TextUtils.isEmpty(conditionText) && !TextUtils.isEmpty(resultText)) {
            resultEdit.setSelection(0);
        }
    }

    @Override
	public void onClick(View v) {
        int id = v.getId();

        if (id != R.id.btPlus && id != R.id.btSubtract && id != R.id.btMultiply && id != R.id.btDivide
                && id != R.id.btDeng && id != R.id.btCe && id != R.id.btDelete) {

            // A digit clears the shown condition but is still appended to the text already in the
            // field.
            conditionEdit.setText("");
            String resultText = resultEdit.getText().toString();
            String input = v.getTag().toString();

            if (resultText.toLowerCase().equals("nan")) {
                conditionEdit.setText("");
                setResultText(input, false);
                return;
            }

            int index = getLastOperatorIndex();
            String currentNumber;
            if (index == -1) {
                currentNumber = resultText;
            } else {
                // The number after the last operator, for example "3.5" in "12+3.5"; it is used to
                // reject a second decimal point within the same number.
                currentNumber = resultText.substring(index + 1);
            }

            if (TextUtils.isEmpty(resultText) && input.equals(".")) {
                resultText = "0.";
                setResultText(resultText, false);

            } else if (currentNumber.contains(".") && input.equals(".")) {
                return;

            } else if (index == resultText.length() - 1 && input.equals(".")) {
                // A point right after an operator gets a leading zero, so "5+" becomes "5+0.".
                resultText += "0.";
                setResultText(resultText, false);

            } else if (currentNumber.equals("0") && !input.equals(".")) {
                // A lone 0 is replaced by the next digit, so "5+0" followed by 7 gives "5+7", and
                // a second 0 leaves "0" unchanged.
                resultText = resultText.substring(0, resultText.length() - 1) + input;
                setResultText(resultText, false);

            } else {
                resultText += input;
                setResultText(resultText, false);
            }

            updateSelection();

        } else if (id == R.id.btPlus || id == R.id.btSubtract || id == R.id.btMultiply
                || id == R.id.btDivide || id == R.id.btDeng) {
            onInput((String) v.getTag());

        } else if (id == R.id.btCe) {
            String resultText = resultEdit.getText().toString();
            int index = getLastOperatorIndex();
            if (index == -1) {
                resultText = "";
                setResultText(resultText, false);
                conditionEdit.setText("");

            } else {
                conditionEdit.setText("");
                // substring(0, index) also drops the operator, so "12+34" becomes "12". With no
                // operator both fields are cleared.
                resultText = resultText.substring(0, index);
                setResultText(resultText, false);
            }

        } else if (id == R.id.btDelete) {
            // Delete clears both fields at once.
            setResultText("", false);
            conditionEdit.setText("");
        }
	}

    /**
     * Rounds only when the text has a point, rounding is asked for, and the measured width is more
     * than validWidth (the field width minus three times its left padding). unitWidth is the
     * average width of one character. Example: 13-character "1234.56789012" measuring 400 against
     * 300 gives a unit of 30 and an integral width of 120, then (300 - 120 - 30) / 30 = 5
     * decimals, so the result is "1234.56789".
     */
    private void setResultText(String text, boolean useEllipsize) {
        boolean needsResize = text.contains(".");

        final int editTextWidth = resultEdit.getWidth();
        final int paddingLeft = resultEdit.getPaddingLeft();
        int validWidth = editTextWidth - paddingLeft * 3;

        int textWidth = measureTextWidth(text);
        if (needsResize && useEllipsize && textWidth > validWidth) {
            int unitWidth = textWidth / text.length();

            String[] pieces = text.split("\\.");
            int integralPartWidth = pieces[0].length() * unitWidth;
            int decimalDigits = pieces[1].length();

            // When the integer part alone is too wide, it keeps 2 decimals, and trailing zeros are
            // not stripped here.
            if (integralPartWidth > validWidth && decimalDigits > 2) {
                text = formatDecimal(text, 2);

            } else {
                int remainWidth = validWidth - integralPartWidth - unitWidth;
                int availableDecimal = remainWidth / unitWidth;
                // At least 2 decimals are always kept, even when the field has less room.
                if (availableDecimal < 2) availableDecimal = 2;

                text = formatDecimal(text, availableDecimal);
                // The pattern is anchored at the end, so all trailing zeros go: "2.500" becomes
                // "2.5", and "3.00" becomes "3.", which the next line turns into "3".
                text = text.replaceAll("0+?$", "");
                text = text.replaceAll("[.]$", "");
            }
        }

        resultEdit.setText(text);
    }

    private int getLastOperatorIndex() {
        String resultText = resultEdit.getText().toString();
        return findLastOperatorIndex(resultText);
    }

    /**
     * Returns the largest of the four last indexes, or -1 when there is no operator; "3×4-2" gives
     * 3.
     */
    private int findLastOperatorIndex(String text) {
        int plusIndex = text.lastIndexOf("+");
        int minusIndex = text.lastIndexOf("-");
        int multiplyIndex = text.lastIndexOf("×");
        int divideIndex = text.lastIndexOf("÷");

        return Math.max(Math.max(plusIndex, minusIndex), Math.max(multiplyIndex, divideIndex));
    }

    /**
     * Width in pixels of the text's glyph bounds, drawn with the field's own Paint.
     */
    private int measureTextWidth(String text) {
        Rect bounds = new Rect();
        Paint paint = resultEdit.getPaint();

        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Rounds half up, so "2.345" at scale 2 gives "2.35". toPlainString never uses exponent
     * notation.
     */
    private String formatDecimal(String text, int decimalLen) {
        BigDecimal bigDecimal = new BigDecimal(text);
        bigDecimal = bigDecimal.setScale(decimalLen, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }
}
