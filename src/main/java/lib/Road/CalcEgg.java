/*
 * Finds the position and tangent azimuth at a chainage on a clothoid element. The chainage becomes
 * a distance from the element's BTC, and the unit-clothoid series CalcX and CalcY are scaled by A.
 * Calc_XY then steps along the BTC tangent and sideways; azimuths run from nx toward ey.
 */
package lib.Road;

import java.util.ArrayList;

import lib.Method.Cs_Math;
import lib.Utill.Utillity;

public class CalcEgg {
	ArrayList<cPoint> lstPoint = new ArrayList<cPoint>();
	ArrayList<Element> lstEle = new ArrayList<Element>();
	ArrayList<Element> lstAskstation = new ArrayList<Element>();
	Cs_Math	csMath = new Cs_Math();
	private double dRad180 = Math.PI;
	Utillity Utill = new Utillity();
	
	public CalcEgg()
	{
	}
	
	private  double Pow(double val, int n) 
	{
		return Math.pow(val, (double)n);
	}
	
	private double Sin(double val) 
	{
		return Math.sin(val);
	}

	private double Cos(double val) 
	{
		return Math.cos(val);
	}
	
	/**
	 * Type 3 with FR shifts the distance by OriginCurveLength − CurveLength, placing a shortened
	 * clothoid within its full length. Other types leave it 0. When FR is false, the distance is
	 * measured back from the far end.
	 */
	public cPoint CalcPt_inEggClothid(Element el, double AS) 
	{		
		cPoint chain = new cPoint();
		
		double remind_dist=0;
		if( el.Type == 2 ) //원구간
			remind_dist = AS - el.Chainage;
		else if( el.Type == 3) { //클로소이드 구간
				if(el.FR)
				{
					remind_dist = AS - el.Chainage + (el.OriginCurveLength - el.CurveLength);
				}
				else
					remind_dist = AS - el.Chainage;
			}
 
		double dSumDist;
		if(el.FR)
		{
			dSumDist = remind_dist;
		}
		else
			dSumDist = el.OriginCurveLength - remind_dist;

		chain = CalcClothoidStation_by_Dist_form_BTC(el, dSumDist, el.FR, el.RL);
		chain.chainage = AS;
		
		return chain;
	}
	
	private cPoint CalcClothoidStation_by_Dist_form_BTC(Element el, double Dist_form_BTC , boolean FR, boolean LR) {
		// With A = 1, R·L = 1, so r = 1/l. For example, A 100 and distance 50 give l 0.5, r 2, and
		// scaled x ≈ 49.92, y ≈ 2.08.
		double l = Dist_form_BTC/ el.A;
		double r = 1/l;
		
		double x = CalcX(l, r);
		double y = CalcY(l, r);

		x *= el.A;
		y *= el.A;

		cPoint cPt= new cPoint();
		cPt = Calc_XY(el.BTC, el.BTC_D , x, y, FR, LR);

		// Tangent deflection is l²/2, which is 0.125 rad in that example. It is added when FR
		// equals RL and subtracted otherwise.
		double dT = l / (2*r);
		if((FR && LR) || (FR==false && LR==false))
			cPt.azim = el.BTC_D + dT;
		else
			cPt.azim = el.BTC_D - dT;
		
		if(el.FR == false)
			cPt.azim = cPt.azim - dRad180 ; //역방향이면 180도 빼 줌.
 		// Only a negative azimuth is corrected, and only once.
 		if(cPt.azim < 0)
			cPt.azim = cPt.azim + dRad180*2;
		
		return cPt;
	}
	
	public double AzimRadian(cPoint fPoint, cPoint tPoint)
	{
		double dAzim = 0;
		// Coincident points give 0, and a move only toward smaller ey gives 3π/2.
		if( tPoint.nx == fPoint.nx && tPoint.ey == fPoint.ey )
			dAzim = 0;
		else if( tPoint.nx == fPoint.nx)
		{
			if( tPoint.ey > fPoint.ey )
				dAzim = dRad180/2;
			else
				dAzim = -dRad180/2;
		}
		else if( tPoint.ey == fPoint.ey)
		{
			if( tPoint.nx > fPoint.nx) dAzim = 0;
			else dAzim = dRad180;
		}
		else
		{
			dAzim = Math.atan2(tPoint.ey-fPoint.ey , tPoint.nx-fPoint.nx);
		}
		
		if(dAzim < 0 ) dAzim = dAzim + (dRad180 * 2);
		
		return dAzim;
	}

	
	public double CalcX(double L, double R) 
	{
		// A zero R returns 0 instead of dividing by zero.
		if( R == 0) return 0;
		return (1 - Pow(L, 2) / (40 * Pow(R, 2)) + Pow(L, 4) / (3456 * Pow(R, 4)) - Pow(L, 6) / (599040 * Pow(R, 6))) * L;	
	}
	
	public double CalcY(double L, double R) 
	{
		if( R == 0) return 0;
		return (Pow(L, 2) / (6 * R)*(1 - Pow(L, 2) / (56 * Pow(R, 2)) + Pow(L, 4) / (7040 * Pow(R, 4)) - Pow(L, 6) / (1612800 * Pow(R, 6))));
	}
	
	
	public cPoint Calc_XY(cPoint BTC, double TanAzim , double Xp, double Yp, boolean FR, boolean LR) 
	{
		cPoint cPt= new cPoint();
		cPt = Calc_XY(BTC, Xp, TanAzim);
		
		if((FR && LR) || (FR==false && LR==false))
			cPt = Calc_XY(cPt, Yp, TanAzim + (dRad180/2));
		else
			cPt = Calc_XY(cPt, Yp, TanAzim - (dRad180/2));
		
		return cPt;
	}

	
	public cPoint Calc_XY(cPoint ip, double L, double D) {
	
		cPoint pt = new cPoint();
			double dblLx = (Cos(D) * L);
			double dblLy = (Sin(D) * L);
	
			pt.nx = ip.nx + dblLx;
			pt.ey = ip.ey + dblLy;
			return pt; 

	}
	
}
