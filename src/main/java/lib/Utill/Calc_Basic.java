/*
 * Plane geometry helpers that give the direction angle and the length of the segment between two
 * points.
 */
package lib.Utill;

public class Calc_Basic {
	/**
	 * Returns radians in [0, 2π), measured from the positive first-coordinate axis turning toward
	 * the positive second axis. The atan of |dY/dX| is moved into the quadrant set by the signs.
	 * Example: (0,0)→(1,−1) gives π/4, then 2π−π/4 = 7π/4. Identical points give π/2.
	 */
	public static double Cal_AZI(double dblX1, double dblY1, double dblX2, double dblY2) {
		double dblD = 0;
		final double dbldX,dbldY;

		dbldX = dblX2 - dblX1;
		dbldY = dblY2 - dblY1;
		
		if (dbldX != 0 && dbldY != 0)
		{
			dblD = Math.abs(Math.atan((dbldY/dbldX)));
			if(dbldX < 0 && dbldY > 0)
			{
				dblD = Math.PI - dblD;
			}
			else if(dbldX < 0 && dbldY < 0)
			{
				dblD = Math.PI + dblD;
			}
			else if(dbldX > 0 && dbldY < 0)
			{
				dblD = 2 * Math.PI - dblD;
			}
		}
		else
		{
			if(dbldX == 0)
			{
				if(dblY1 > dblY2) dblD = 3*Math.PI/2;
				else dblD = Math.PI/2;
			}
			else if(dbldY == 0)
			{
				if(dblX1 > dblX2) dblD = Math.PI;
				else dblD = 0;
			}
		}
		return dblD;
	}
	public static double Cal_L(double dblX1, double dblY1, double dblX2, double dblY2) {
		final double dbldX,dbldY;

		dbldX = dblX2 - dblX1;
		dbldY = dblY2 - dblY1;

		return Math.sqrt(Math.pow(dbldX, 2) + Math.pow(dbldY, 2));
	}
}
