package com.prinomex.bean;

import com.prinomex.dao.News;
import java.util.ArrayList;

public class NewsCollectionsResult {
	public ArrayList<News> Favour;
	public int Total_amount;
}
