/*
 * Evaluates a four-operation arithmetic expression string with parentheses and negative numbers.
 * conversion first marks unary minus signs with '~'. toPostfix then turns the infix text into
 * postfix tokens in operandStack, using operatorStack for pending operators. calculate evaluates
 * those tokens with a result stack, handing each operation to ArithHelper as strings. conversion
 * creates a fresh instance per call, trims trailing zeros, and returns "NaN" on any exception.
 */
package com.prinomex.util;

import java.util.Collections;
import java.util.Stack;

/*
加减乘除四则运算
 */
public class Calculator {

    // 后缀式栈
    private Stack<String> operandStack;
    // 操作符栈
    private Stack<Character> operatorStack;
    // 定义运算符的优先级
    private int[] priorityTable = {0, 3, 2, 1, -1, 1, 0, 2};

    public Calculator() {
        this.operandStack = new Stack<>();
        this.operatorStack = new Stack<>();
    }

    public static String conversion(String exp) {
        Calculator cal = new Calculator();
        String result;
        try {
            result = cal.calculate(preprocess(exp));
        } catch (Exception e) {
            return String.valueOf(Double.NaN);
        }
        // Example: "1.5000" becomes "1.5", and "2.000" becomes "2." and then "2"; results without
        // a point are returned unchanged.
        return result.contains(".") ? result.replaceAll("0+?$", "")//去掉多余的0
                .replaceAll("[.]$", "")//如最后一位是.则去掉
                : result;
    }

    /**
     * 对表达式预处理
     * @param exp
     * @return 例如：1.163400-0.002/2*0.001
     * 表达式前用0替换负号
     * 负号前有操作符则直接用~代替负号
     */
    private static String preprocess(String exp) {
        // A '-' at the start, or after + - * / ( E or e, is unary and becomes '~'. isOperator does
        // not count '~', so it stays inside the number token.
        char eStr[] = exp.toCharArray();
        for (int i = 0; i < eStr.length; i++) {
            char c = eStr[i];
            if (c == '-') {
                if (i == 0) {
                    eStr[i] = '~';
                } else {
                    char pc = eStr[i - 1];
                    if (pc == '+'
                            || pc == '-'
                            || pc == '*'
                            || pc == '/'
                            || pc == '('
                            || pc == 'E' || pc == 'e') {
                        eStr[i] = '~';
                    }
                }
            }
        }
        // A leading unary minus becomes "0-": "-3*2" turns into "0-3*2", which evaluates to -6. An
        // empty expression throws here, and conversion returns "NaN".
        if (eStr[0] == '~') {
            eStr[0] = '-';
            return '0' + new String(eStr);
        }
        return new String(eStr);
    }

    /**
     * 计算结果
     * 1.163400-0.002/2*0.001
     * 1.163400-0.001*0.001
     * 1.163400-0.000001
     * 1.163399
     */
    public String calculate(String exp) {
        Stack<String> resultStack = new Stack<>();
        this.toPostfix(exp);
        // toPostfix pushes tokens in output order, so reversing the stack puts the first token on
        // top for popping.
        Collections.reverse(operandStack);
        while (!operandStack.isEmpty()) {
            String e = operandStack.pop();
            // 如果是运算符,则从辅助栈中取出两个操作数
            if (!isOperator(e.charAt(0))) {
                // Operands get '~' turned back into '-', so ArithHelper receives ordinary negative
                // numbers.
                resultStack.push(e.replace("~", "-"));
            } else {
                // The first pop is the right operand; postfix 6 2 / calls applyOperator("6", "2",
                // '/').
                String op1 = resultStack.pop();
                String op2 = resultStack.pop();
                String result = applyOperator(op2.replace("~", "-"), op1.replace("~", "-"), e.charAt(0));
                resultStack.push(result);
            }
        }
        // An empty result stack throws EmptyStackException here, which conversion turns into
        // "NaN".
        return resultStack.pop();
    }

    /**
     * 将中缀转换成后缀
     * 例如中缀a+b*c+(d*e+f)*g
     * 相应的后缀是abc*+de*f+g*+
     */
    private void toPostfix(String exp) {
        // ',' is a bottom sentinel: the popping loop below never passes it, and the final drain
        // stops at it.
        operatorStack.push(',');
        char[] arr = exp.toCharArray();


        int currentIndex = 0; // 当前数字的起始位置
        int count = 0; // 上次算起到当前字符有几个数字
        for (int i = 0; i < arr.length; i++) {
            char ch = arr[i];
            if (this.isOperator(ch)) { // 如果当前字符是运算符
                if (count > 0) { // 运算符前有数字
                    // Digits, '.', '~' and exponent letters are all non-operators, so the whole
                    // run since the last operator becomes one operand token.
                    operandStack.push(new String(arr, currentIndex, count));
                }
                char peek = operatorStack.peek();
                if (ch == ')') {// 遇到反括号则将运算符栈中的元素移除到后缀式栈中,直到遇到左括号
                    // Moves operators to the output up to the matching '(' and then discards the
                    // '('.
                    while (operatorStack.peek() != '(') {
                        operandStack.push(String.valueOf(operatorStack.pop()));
                    }
                    operatorStack.pop();
                } else {
                    // Pops while the stacked operator's priority is at least ch's, which makes
                    // equal operators left-associative: "8-3-2" gives 8 3 - 2 -. '(' is always
                    // pushed, and its priority 0 stops every later operator from popping past it.
                    while (ch != '(' && peek != ',' && compare(ch, peek)) {// 如果当前操作符优先级不高于栈中操作符,栈中操作符向后缀式移除
                        operandStack.push(String.valueOf(operatorStack.pop()));
                        peek = operatorStack.peek();
                    }
                    // 否则当前运算符入栈
                    operatorStack.push(ch);
                }
                count = 0;
                currentIndex = i + 1;
            } else {
                count++;
            }
        }
        // Pushes the trailing number; count is 0 when the expression ends with ')'.
        if (count > 1 || (count == 1 && !isOperator(arr[currentIndex]))) {// 最后一个字符不是括号或者其他运算符的则加入后缀式栈中
            operandStack.push(new String(arr, currentIndex, count));
        }
        while (operatorStack.peek() != ',') {// 将操作符栈中的剩余的元素添加到后缀式中
            operandStack.push(String.valueOf(operatorStack.pop()));
        }
    }

    /**
     * 比较栈顶运算符的优先级是否不低于当前运算符的优先级
     */
    public boolean compare(char cur, char peek) {// 如果peek优先级不低于cur，返回true
        boolean result = false;
        // The table index is the character code minus 40: '(' 0, ')' 3, '*' 2, '+' 1, ',' -1, '-'
        // 1, '.' 0, '/' 2. So * and / bind tighter than + and -.
        int p = this.priorityTable[peek - 40];// 获取ASCII值-40为直接对应的操作符优先级数组的下标
        int c = this.priorityTable[cur - 40];// eg:'('=40,')'=41,'*'=42,'+'=43,','=44... .
        if (p >= c) {
            result = true;
        }
        return result;
    }

    /**
     * 操作运算
     */
    private String applyOperator(String op1, String op2, char flag) {
        // Any flag other than + - * / leaves the result as an empty string.
        String iResult = "";
        switch (flag) {
            case '+':
                iResult = ArithHelper.add(op1, op2);
                break;
            case '-':
                iResult = ArithHelper.sub(op1, op2);
                break;
            case '*':
                iResult = ArithHelper.mul(op1, op2);
                break;
            case '/':
                iResult = ArithHelper.div(op1, op2);
                break;
        }
        return iResult;
    }

    public static void main(String[] args) {
        String iR = conversion("1.163400-(2.0/2)*0.001");
        System.out.println("1.163400" + "-(2.0/2)*0.001" + " = " + iR);
        System.out.println();
    }

    /**
     * '~', digits, '.' and exponent letters are not operators, so they count as parts of numbers.
     */
    private boolean isOperator(char e) {
        return e == '+' || e == '-' || e == '*' || e == '/' || e == '(' || e == ')';
    }
}
