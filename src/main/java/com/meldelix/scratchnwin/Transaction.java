/*
 * Holds one transfer's values as given, all as strings except the accepted flag, with a getter for
 * each field except name.
 */
package com.meldelix.scratchnwin;

/**
 * A transfer of bucks as the backend lists it; date is "yyyy-MM-dd HH:mm:ss".
 */
public class Transaction {
	private String id;
	private String from_id;
	private String name;
	/**
	 * Kept as the text passed in; nothing here parses it as a number.
	 */
	private String amount;
	private String date;
	private boolean accepted;

	public Transaction(String id, String from_id, String name, String amount, String date, boolean accepted) {
		this.id = id;
		this.from_id = from_id;
		this.name = name;
		this.amount = amount;
		this.date = date;
		this.accepted = accepted;
	}

	public String getId() {
		return id;
	}

	public String getFrom_id() {
		return from_id;
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
