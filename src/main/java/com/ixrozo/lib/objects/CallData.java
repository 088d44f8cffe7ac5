/*
 * Holds one call-log entry: a phone number wrapped in a PhoneData plus a list of individual call
 * records. The phone, display and area accessors delegate to that PhoneData and return null until
 * setPhone has run; getArea reads the PhoneData, not the public area field.
 */
package com.ixrozo.lib.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallData implements Serializable {

	public int _id;
	public String name;
	private PhoneData pd;
	public String area;
	public boolean isQueryLocation;
	public int position = -1;
	public List<Record> recordList = new ArrayList<Record>();

	/**
	 * An inner rather than static class, so each Record keeps a reference to its CallData, and
	 * serializing a Record also serializes that CallData.
	 */
	public class Record implements Serializable {
		public int id;
		public long time;
		public int type;
	}

	public void setPhone(String phone) {
		pd = new PhoneData(phone, 0, 0);
	}

	public String getPhone() {
		return pd == null ? null : pd.getPhone();
	}

	public String getDisplayPhone() {
		return pd == null ? null : pd.getDisplayPhone();
	}

	public String getArea() {
		return pd == null ? null : pd.getArea();
	}

	public void addRecord(int id, int type, long time) {
		Record record = new Record();
		record.id = id;
		record.type = type;
		record.time = time;
		recordList.add(record);
	}
	
	public Record getLastRecord(){
		// Returns the element at index 0 while addRecord appends at the end; an empty list throws
		// IndexOutOfBoundsException.
		return recordList.get(0);
	}

	public int getRecordCount() {
		return recordList.size();
	}
	
	public Record getRecord(int index){
		if(index < 0 || index >= recordList.size()){
			return null;
		}else{
			return recordList.get(index);
		}
	}

	public int removeRecord(Record rd) {
		recordList.remove(rd);
		// Returns rd.id whether or not rd was in the list.
		return rd.id;
	}

	public void clearRecord(CallData cd) {
		recordList.clear();
	}

}
