package com.prinomex.bean;

/**
 * A divider row; it carries no data.
 */
public class ElementDividerLine extends QuestionElement {
}
