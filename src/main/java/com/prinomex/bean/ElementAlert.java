package com.prinomex.bean;

public class ElementAlert extends QuestionElement {
	public String text;
}
