package com.prinomex.bean;

public class ElementLeftAudio extends QuestionElement {
	public String audioUrl;
	public String doctorFaceUrl;
	public boolean isRead;
	public String translateText;
}
