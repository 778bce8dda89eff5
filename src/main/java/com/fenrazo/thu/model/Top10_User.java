/*
 * Holds seven lists of Top10_User_item and a state string behind plain getters and setters, with
 * no JSON parsing and no toString of its own; every field is null until its setter runs, and each
 * setter keeps the reference it is given.
 */
package com.fenrazo.thu.model;

import java.util.List;

public class Top10_User {

	private List<Top10_User_item> flower;
	private List<Top10_User_item> sale;
	private List<Top10_User_item> buy;
	private List<Top10_User_item> star;
	private List<Top10_User_item> city;
	private List<Top10_User_item> fan;
	private List<Top10_User_item> last;
	/**
	 * The only field that is not a list; it is a plain String and its setter does no checking of
	 * the value.
	 */
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	} 

	public List<Top10_User_item> getFlower() {
		return flower;
	}

	public void setFlower(List<Top10_User_item> flower) {
		this.flower = flower;
	}

	public List<Top10_User_item> getSale() {
		return sale;
	}

	public void setSale(List<Top10_User_item> sale) {
		this.sale = sale;
	}

	public List<Top10_User_item> getBuy() {
		return buy;
	}

	public void setBuy(List<Top10_User_item> buy) {
		this.buy = buy;
	}

	public List<Top10_User_item> getStar() {
		return star;
	}

	public void setStar(List<Top10_User_item> star) {
		this.star = star;
	}

	public List<Top10_User_item> getCity() {
		return city;
	}

	public void setCity(List<Top10_User_item> city) {
		this.city = city;
	}

	public List<Top10_User_item> getFan() {
		return fan;
	}

	public void setFan(List<Top10_User_item> fan) {
		this.fan = fan;
	}

	public List<Top10_User_item> getLast() {
		return last;
	}

	public void setLast(List<Top10_User_item> last) {
		this.last = last;
	}

}
