package com.prinomex.bean;

public class ElementLeftText extends QuestionElement {
	public String text;
	public String doctorFaceUrl;
}
