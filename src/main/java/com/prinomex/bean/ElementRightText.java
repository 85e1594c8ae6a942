package com.prinomex.bean;

public class ElementRightText extends QuestionElement {
	public String text;
}
