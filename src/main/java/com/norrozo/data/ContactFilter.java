package com.norrozo.data;

/**
 * Fields are package-private, so only classes in com.norrozo.data can read or set them.
 */
public class ContactFilter {
	String name;
	String phone;
}
