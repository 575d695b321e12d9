/*
 * An intersection point that converts to and from a comma-separated line. toString writes "IP"
 * followed by eleven fields, and set reads the same fields back from tm[1] to tm[11]. Both methods
 * must therefore keep the same field order.
 */
package lib.Road;

import lib.Utill.Utillity;

public class IP {

	public boolean IsChk=false;
	public String IP="";
	public int No=0;
	public String IPNo="";
	public String Tag="";
	public double NX=0;
	public double EY=0;
	public double R1=0;
	public double R2=0;
	public double A1=0;
	public double A2=0;

	public IP(){
	}

	public IP(int id, double nx, double ey, double r1, double a1, double a2){
		No=id;
		IPNo="";
		Tag="";
		NX=nx;
		EY=ey;
		R1=r1;
		R2=0;
		A1=a1;
		A2=a2;
	}
	
	@Override
	public String toString() {

		  return String.format("IP,%s,%s,%d,%s,%s,%.5f,%.5f,%.5f,%.5f,%.5f,%.5f\r\n", IsChk, IP, No, IPNo, Tag, NX, EY, R1, R2, A1, A2); 
		
	}

	public void set(String[] tm) {
		Utillity util = new Utillity();

		IsChk=Boolean.parseBoolean(tm[1]);
		IP=tm[2];
		No=util.intParser(tm[3]);
		IPNo=tm[4];
		Tag=tm[5];
		NX=util.doubleParser(tm[6]);
		EY=util.doubleParser(tm[7]);
		R1=util.doubleParser(tm[8]);
		R2=util.doubleParser(tm[9]);
		A1=util.doubleParser(tm[10]);
		A2=util.doubleParser(tm[11]);

	}


}
