package com.prinomex.bean;

import java.util.List;

public class DivisionResult {
	public List<Division> Divisions;
}
