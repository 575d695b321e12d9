/*
 * Static clothoid formulas relating parameter A, length L, radius R and intersection angle IA,
 * with angles in radians.
 */
package lib.Road;

public class Calc_Clothoid {
	
	public Calc_Clothoid()
	{
		
	}
	
	public static double Cal_L(double dblA, double dblR)
	{
		double dblL = 0.0;
		
		// A 100 and R 200 give L 50.
		dblL =  Math.pow(dblA, 2)/dblR;
		
		return dblL;				
	}
	
	public static double Cal_X(double dblL, double dblR)
	{
		double dblX = 0.0;
		
		// For L 50 and R 200, the series gives about 49.92, and Cal_Y gives about 2.08.
		dblX = (1 - ( Math.pow(dblL,2))/( 40 * Math.pow(dblR,2)) + (Math.pow(dblL,4))/(3456 * Math.pow(dblR,4)) - (Math.pow(dblL,6))/(599040 *Math.pow(dblR,6)));
		dblX = dblX * dblL;
		
		return dblX; 
		
	}
	
	public static double Cal_Y(double dblL,double dblR)
	{
		double dblY = 0.0;
		dblY = (Math.pow(dblL,2)) / (dblR * 6) *(1 - (Math.pow(dblL,2))/(56 * Math.pow(dblR,2))+(Math.pow(dblL,4))/(7040 * Math.pow(dblR,4)) - (Math.pow(dblL,6))/(1612800 * Math.pow(dblR,6)) );
		
		return dblY ;	
			
	}
	
	public static double Cal_dR(double dblY,double dblR,double dblt)
	{
		double dbldR = 0.0;
		dbldR = dblY + (dblR * Math.cos(dblt)) - dblR;
		
		return dbldR ;		
		
	}
	
	public static double Cal_t(double dblL,double dblR)
	{
		double dblt = 0.0;
		// For L 50 and R 200, this is 0.125 rad.
		dblt = dblL/(2 *dblR);
		return dblt;
	}
	
	public static double Cal_Xm(double dblX ,double dblR,double dblt)
	{
		double dblXm = 0.0;
		dblXm = dblX - (dblR * Math.sin(dblt));
		
		return dblXm;		
	}
	
	public static double Cal_W(double dblR, double dbldR, double dblIA)
	{
		double dblW = 0.0;
		
		dblW = ((dblR + dbldR)* Math.tan(dblIA / 2));
		
		return  dblW;		
	}
	
	public static double Cal_Z(double dbldR1, double dbldR2, double dblIA,boolean blEnter)
	{
		double dblZ = 0.0;
		
		// IA is negated first, so Z takes the sign of −IA. blEnter selects sin, otherwise tan is
		// used.
		dblIA = dblIA *-1;
	    if (blEnter)
	    {
	    	dblZ = (dbldR2 - dbldR1) / Math.sin(dblIA);
	    }
	    else
	    {
	    	dblZ = (dbldR2 - dbldR1) / Math.tan(dblIA);
	    }
		
		return dblZ;		
	}
	
	public static double Cal_D(double dblW,double dblXm,double dblZ,boolean blEnter)
	{
		double dblD = 0;
		
		dblD = dblW + dblXm ;
		
	    if (blEnter)
	    {
			dblD = dblD - dblZ;
	    }
	    else
	    {
			dblD = dblD + dblZ;     
	    }

		return dblD;		
	}

}
