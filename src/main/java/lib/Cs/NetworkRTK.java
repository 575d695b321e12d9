/*
 * Holds one network RTK connection entry and converts it to and from a comma-separated line.
 */
package lib.Cs;

import lib.Utill.Utillity;

public class NetworkRTK {

	public int SerNo;
	public String Name;
	public String ADDR;
	public String ID;
	public String PASSWORD;
	public int PORT;
	public String MOUNTPOINT_NAME;
	public String MOUNTPOINT_TYPE;
	
	
	@Override
	public String toString() {
		return String.format("%d,%s,%s,%s,%s,%d,%s,%s\r\n",
				SerNo,Name,ADDR,ID,PASSWORD,PORT,MOUNTPOINT_NAME,MOUNTPOINT_TYPE);
	}
	
	/**
	 * Reads fields in the order toString writes them; a shorter array leaves the later fields
	 * unchanged, and tmp needs at least one element.
	 */
	public void set(String[] tmp){
		
		Utillity util = new Utillity();
		
		SerNo = util.intParser(tmp[0]);
		if(tmp.length > 1){
			Name = tmp[1];
		}
		if(tmp.length > 2){
			ADDR = tmp[2];
		}
		if(tmp.length > 3){
			ID = tmp[3];
		}
		if(tmp.length > 4){
			PASSWORD = tmp[4];
		}
		if(tmp.length > 5){
			PORT = util.intParser(tmp[5]);
		}
		if(tmp.length > 6){
			MOUNTPOINT_NAME = tmp[6];
		}
		if(tmp.length > 7){
			MOUNTPOINT_TYPE = tmp[7];
		}
		
	}

}
