package unnamed;

/**
 * Simple holder of six string fields, each empty by default.
 */
public class StringRecord {

	/**
	 * All fields start as empty strings, so getters return null only after a setter was given
	 * null.
	 */
	private String field1 = "";
	private String field2 = "";
	private String field3 = "";
	private String field4 = "";
	private String field5 = "";
	private String field6 = "";
	
	public StringRecord() {
	
	}

	/**
	 * @return the field1
	 */
	public String getField1() {
		return field1;
	}

	/**
	 * @param name the field1 to set
	 */
	public void setField1(String name) {
		// Setters store the argument as given, with no null or trim handling; this holds for every
		// field.
		this.field1 = name;
	}

	/**
	 * @return the field2
	 */
	public String getField2() {
		return field2;
	}

	/**
	 * @param number the field2 to set
	 */
	public void setField2(String number) {
		this.field2 = number;
	}

	/**
	 * @return the field3
	 */
	public String getField3() {
		return field3;
	}

	/**
	 * @param code the field3 to set
	 */
	public void setField3(String code) {
		this.field3 = code;
	}

	/**
	 * @return the field4
	 */
	public String getField4() {
		return field4;
	}

	/**
	 * @param address the field4 to set
	 */
	public void setField4(String address) {
		this.field4 = address;
	}

	/**
	 * @return the field5
	 */
	public String getField5() {
		return field5;
	}

	/**
	 * @param field5 the field5 to set
	 */
	public void setField5(String field5) {
		this.field5 = field5;
	}

	/**
	 * @return the field6
	 */
	public String getField6() {
		return field6;
	}

	/**
	 * @param field6 the field6 to set
	 */
	public void setField6(String field6) {
		this.field6 = field6;
	}
}
