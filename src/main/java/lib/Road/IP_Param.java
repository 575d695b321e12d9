/*
 * Groups one intersection-point curve: points P1–P3, BC, EC, BTC, ETC and CirCenter, the four
 * azimuths between the points, IA, R, TL, CL and a, and the two Clothoid_Param objects. The
 * constructor sets every field to a new object or zero, and sets IsRight to true.
 */
package lib.Road;

public class IP_Param
{
	public IP_Param()
	{
		IsRight = true;	
		P1 =  new  LinePoint();
		P2 =  new LinePoint();
		P3 =  new LinePoint();
		BC =  new LinePoint();
		EC =  new LinePoint();
		BTC =  new LinePoint();
		ETC =  new LinePoint();
		P1toP2_AZI = 0.0;
		P2toP1_AZI = 0.0;
		P2toP3_AZI = 0.0;
		P3toP2_AZI = 0.0;
		CirCenter =  new  LinePoint();
		IA = 0.0;
		R = 0.0;
		TL = 0.0;
		CL = 0.0;
		a = 0.0;
		ENT_Clothoid = new Clothoid_Param();
		ESC_Clothoid = new Clothoid_Param();
	}
	
	public boolean IsRight;
	public LinePoint P1;
	public LinePoint P2;
	public LinePoint P3;
	public LinePoint BC;
	public LinePoint EC;
	public LinePoint BTC;
	public LinePoint ETC;

	public double P1toP2_AZI;
	public double P2toP1_AZI;
	public double P2toP3_AZI;
	public double P3toP2_AZI;
	public LinePoint CirCenter;
	public double IA;
	public double R;
	public double TL;
	public double CL;
	public double a;
	public Clothoid_Param ENT_Clothoid;
	public Clothoid_Param ESC_Clothoid;
}
