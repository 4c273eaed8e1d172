package com.dratelor.bean;

import java.io.Serializable;

/** A country of the area setting, named in Chinese and English. */
public class Country implements Serializable {

	private String nameZH;
	private String nameEN;

	public Country() {
	}

	public Country(String nameZH, String nameEN) {
		this.nameZH = nameZH;
		this.nameEN = nameEN;
	}

	public String getNameZH() {
		return nameZH;
	}

	public void setNameZH(String nameZH) {
		this.nameZH = nameZH;
	}

	public String getNameEN() {
		return nameEN;
	}

	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}
}
