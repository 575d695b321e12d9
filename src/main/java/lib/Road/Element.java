/*
 * Holds one alignment element: points, azimuths, chainage, lengths, FR and RL flags, and clothoid
 * values. CalcEgg reads Type, Chainage, CurveLength, OriginCurveLength, FR, RL, A, BTC and BTC_D.
 */
package lib.Road;

public class Element {
	public int Type	= 0;

	public cPoint fPT = new cPoint();
	public cPoint tPT = new cPoint();
	public cPoint Cen = new cPoint();
	public cPoint BTC = new cPoint();
	public double IntoAzim 	= 0;
    public double  outAzim 	= 0;                       
    public double  Chainage	= 0;                       
    public double  CurveLength	= 0;             
    public double  OriginCurveLength;                   
    public   boolean  RL	= true ;
    public boolean FR	= true;               

    //클로소이드 Parameter
    public double R1; //곡선반경
    public double A;
    public double BTC_D;
    
}
