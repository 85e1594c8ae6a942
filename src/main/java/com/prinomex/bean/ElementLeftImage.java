package com.prinomex.bean;

public class ElementLeftImage extends QuestionElement {
	public String imageUrl;
	public String doctorFaceUrl;
}
