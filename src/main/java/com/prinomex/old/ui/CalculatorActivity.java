/*
 * Four-function calculator whose display is a non-editable EditText holding the current number as
 * text. Digit and point taps go through onClick, which appends to the display or replaces it.
 * Operator taps go to setOperator, which stores firstOperand and pendingOperator and, once a
 * second number has been typed, completes the pending step through resetConfiguration.
 * resetConfiguration computes with BigDecimal, writes the result to the display and reads it back
 * as the new firstOperand. inputAfterOperator tells the value still shown after an operator apart
 * from a newly typed operand, and afterTextChanged halves the font once the text exceeds one line.
 */
package com.prinomex.old.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prinomex.old.R;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.ui.custom.SelectorTextView;
import com.prinomex.old.widget.ToastUtil;

import java.math.BigDecimal;

public class CalculatorActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Display and only source of the number being entered; every handler reads its text back
     * rather than keeping a separate copy.
     */
    EditText resultEdit;

    /**
     * dengButton is the equals key; it completes the pending operation without choosing a new
     * operator.
     */
    private SelectorTextView plusButton, subtractButton, multiplyButton, divideButton, deleteButton, ceButton,
            pointButton, dengButton, zeroButton, oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton, eightButton, nineButton;

    /**
     * 第一个操作数
     */
    BigDecimal firstOperand;

    /**
     * 第二个操作数
     */
    BigDecimal secondOperand;

    /**
     * 等待操作的操作符
     */
    String pendingOperator = null;

    /**
     * 操作符之后是否已开始输入下一个操作数
     */
    boolean inputAfterOperator = false;

    /**
     * 原有字体大小
     */
    private float originalTextSize;

    /**
     * 原字号下一行可显示的最大数字位数
     */
    private int maxDigits;

    /**
     * 半字号下一行可显示的最大数字位数
     */
    private int maxDigitsHalf;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.target_function_calculator);

        resultEdit = (EditText) findViewById(R.id.etResult);

        plusButton = (SelectorTextView) findViewById(R.id.btPlus);
        subtractButton = (SelectorTextView) findViewById(R.id.btSubtract);
        multiplyButton = (SelectorTextView) findViewById(R.id.btMultiply);
        divideButton = (SelectorTextView) findViewById(R.id.btDivide);
        deleteButton = (SelectorTextView) findViewById(R.id.btDelete);
        dengButton = (SelectorTextView) findViewById(R.id.btDeng);
        pointButton = (SelectorTextView) findViewById(R.id.btPoint);
        ceButton = (SelectorTextView) findViewById(R.id.btCe);

        zeroButton = (SelectorTextView) findViewById(R.id.bt0);
        oneButton = (SelectorTextView) findViewById(R.id.bt1);
        twoButton = (SelectorTextView) findViewById(R.id.bt2);
        threeButton = (SelectorTextView) findViewById(R.id.bt3);
        fourButton = (SelectorTextView) findViewById(R.id.bt4);
        fiveButton = (SelectorTextView) findViewById(R.id.bt5);
        sixButton = (SelectorTextView) findViewById(R.id.bt6);
        sevenButton = (SelectorTextView) findViewById(R.id.bt7);
        eightButton = (SelectorTextView) findViewById(R.id.bt8);
        nineButton = (SelectorTextView) findViewById(R.id.bt9);

        // TYPE_NULL keeps the soft keyboard from opening, so the text changes only through the
        // buttons.
        resultEdit.setInputType(InputType.TYPE_NULL);

        originalTextSize = resultEdit.getTextSize();

        Paint paint = new Paint();
        paint.setTextSize(originalTextSize);
        // Usable width is the full screen width minus the display's left and right padding.
        int width = getResources().getDisplayMetrics().widthPixels - resultEdit.getPaddingLeft() - resultEdit.getPaddingRight();
        // Capacity is the usable width over the width of one '8'. For example, 1080 px of room and
        // a 54 px digit gives 20, and measuring at half size roughly doubles that for
        // maxDigitsHalf.
        maxDigits = (int) (width / paint.measureText("8"));
        paint.setTextSize(originalTextSize / 2);
        maxDigitsHalf = (int) (width / paint.measureText("8"));

        pointButton.setOnClickListener(this);

        zeroButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        fiveButton.setOnClickListener(this);
        sixButton.setOnClickListener(this);
        sevenButton.setOnClickListener(this);
        eightButton.setOnClickListener(this);
        nineButton.setOnClickListener(this);
        // The watcher resizes the font after every change, including results written by
        // resetConfiguration.
        resultEdit.addTextChangedListener(this);

        ceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CE clears both operands and the operator, so the next operator tap finds
                // firstOperand null and starts a new calculation.
                pendingOperator = null;
                firstOperand = null;
                secondOperand = null;
                resultEdit.setText("");
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete only trims the display; operands already stored stay as they are.
                String s = resultEdit.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    resultEdit.setText(s.substring(0, s.length() - 1));
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOperator("+");
            }
        });
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOperator("-");
            }
        });
        multiplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOperator("×");
            }
        });
        divideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOperator("÷");
            }
        });
        dengButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = resultEdit.getText().toString();
                // secondOperand is set only when a number was typed after the operator. Otherwise
                // resetConfiguration finds it null and changes nothing, so pressing equals twice
                // does not repeat the operation.
                if (pendingOperator != null && inputAfterOperator && !TextUtils.isEmpty(s)) {
                    secondOperand = new BigDecimal(s);
                }
                resetConfiguration();
            }
        });
    }

    /**
     * Empty display or a lone point: the operator is ignored. A display equal to firstOperand
     * with nothing typed since the operator is taken as the value still shown, so only the
     * operator is swapped. Any other value completes the pending operation first, then chains
     * the new operator.
     */
    private void setOperator(String o) {
        String s = resultEdit.getText().toString();
        if (!TextUtils.isEmpty(s) && !".".equals(s)) {
            BigDecimal operand = new BigDecimal(s);
            // First operator of a calculation: for example, '12' then '+' stores 12 as
            // firstOperand and '+' as pendingOperator.
            if (firstOperand == null) {
                firstOperand = new BigDecimal(s);
                pendingOperator = o;
            } else {
                if (!inputAfterOperator && operand.compareTo(firstOperand) == 0) {
                    pendingOperator = o;
                } else {
                    // Chaining example: with 12 and '+' pending and 3 typed, tapping '×' computes
                    // and shows 15.0, stores it as firstOperand, then sets '×' as the pending
                    // operator.
                    secondOperand = operand;
                    resetConfiguration();
                    pendingOperator = o;
                }
            }
            // Clearing the flag makes the next digit tap replace the display instead of appending
            // to it.
            inputAfterOperator = false;
        }
    }


    /**
     * Runs only when both an operator and a second operand are stored. Results pass through
     * doubleValue, so 1 + 2 shows "3.0". The display text is then parsed back as firstOperand for
     * the next step.
     */
    final void resetConfiguration() {
        if (pendingOperator != null && secondOperand != null) {
            if (pendingOperator.equals("+")) {
                resultEdit.setText(firstOperand.add(secondOperand).doubleValue() + "");
            } else if (pendingOperator.equals("-")) {
                resultEdit.setText(firstOperand.subtract(secondOperand).doubleValue() + "");
            } else if (pendingOperator.equals("×")) {
                resultEdit.setText(firstOperand.multiply(secondOperand).doubleValue() + "");
            } else if (pendingOperator.equals("÷")) {
                // Dividing by zero shows 0 instead of calling BigDecimal.divide, which would throw
                // ArithmeticException.
                if (secondOperand.doubleValue() == 0) {
                    resultEdit.setText("0");
                } else {
                    // Quotients keep four decimal places, rounded half up; for example, 10 ÷ 3
                    // gives 3.3333.
                    resultEdit.setText(firstOperand.divide(secondOperand, 4, BigDecimal.ROUND_HALF_UP).doubleValue() + "");
                }
            }
            // Reading the display back means the next operation starts from exactly what is shown,
            // including the 0 shown after division by zero.
            firstOperand = new BigDecimal(resultEdit.getText().toString());
            inputAfterOperator = false;
            secondOperand = null;
            pendingOperator = null;
        }
    }

    @Override
    public void onClick(View v) {
        SelectorTextView clickButton = (SelectorTextView) v;
        String s = resultEdit.getText().toString();
        // Further digits are refused when the display already fills two lines at half size and the
        // tap would extend the current number. The point key and the first digit after an
        // operator, which replaces the display, are not blocked here.
        if (v.getId() != R.id.btPoint && (pendingOperator == null || (pendingOperator != null && inputAfterOperator)) && resultEdit.getLineCount() == 2 && s.length() >= maxDigitsHalf * 2) {
            ToastUtil.show(this, "数字太大了，我们不能承载这么多哇！", Toast.LENGTH_LONG);
        } else if (v.getId() != R.id.btPoint || (!s.contains(".") && (pendingOperator == null || inputAfterOperator))) {
            // With no operator pending but a result held in firstOperand, a point is appended only
            // to a non-empty display that has no point.
            if (pendingOperator == null && firstOperand != null && v.getId() == R.id.btPoint) {
                if (!TextUtils.isEmpty(s) && !s.contains(".")) {
                    resultEdit.setText(s + ".");
                }
            } else if (pendingOperator != null && firstOperand != null && v.getId() != R.id.btPoint) {
                // The first digit after an operator replaces the shown firstOperand and later
                // digits append; for example, 12, '+', 3, 4 shows 3 and then 34.
                if (inputAfterOperator) {
                    resultEdit.setText(s + clickButton.getText().toString());
                } else {
                    resultEdit.setText(clickButton.getText().toString());
                }
                inputAfterOperator = true;
            } else {
                // All remaining cases append, including digits typed after a result with no
                // operator pending, which extend the number shown.
                resultEdit.setText(s + clickButton.getText().toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes the screen, and the item is still passed on to the superclass.
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text longer than one full-size line switches to half size. setTextSize(float) takes
        // scaled pixels, so the stored pixel size is divided by density first.
        if (resultEdit.getText().toString().length() > maxDigits) {
            resultEdit.setTextSize(originalTextSize / getResources().getDisplayMetrics().density / 2);
        } else {
            resultEdit.setTextSize(originalTextSize / getResources().getDisplayMetrics().density);
        }
    }
}
