package com.prinomex.bean;

public class ElementDate extends QuestionElement {
	public String date;
}
