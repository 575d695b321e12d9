/*
 * Static plane-geometry formulas for circular curves between straight legs. X is the first axis, Y
 * the second, and angles are in radians measured from X toward Y. Cal_AZI returns azimuths in [0,
 * 2π), which Cal_Point and Cal_CenterPoint use as directions.
 */
package lib.Road;

public class Calc_Basic {
	//기본계산식 모음 함수
	
	//입력된 두점에 대한 방위각을 계산함.
	public static double Cal_AZI(double dblX1, double dblY1, double dblX2, double dblY2)
	{
		double dblD = 0.0;
		double dbldX, dbldY;
		dbldX = dblX2 - dblX1;
		dbldY = dblY2 - dblY1;
		
		// The angle comes from atan of |dY/dX| and is moved into its quadrant; from (0,0) to
		// (−1,1) it is π − π/4 = 3π/4. Identical points take the dX == 0 branch and give π/2.
		if(dbldX != 0 && dbldY != 0)
		{
			dblD = Math.abs(Math.atan(dbldY / dbldX));
			if(dbldX < 0 && dbldY > 0)
				dblD = Math.PI - dblD;
			else if(dbldX < 0 && dbldY < 0)
				dblD = Math.PI + dblD;
			else if(dbldX > 0 && dbldY < 0)
				dblD = 2 * Math.PI - dblD;
		}
		else if(dbldX == 0)
		{
			if(dblY1 > dblY2) dblD = Math.PI + Math.PI / 2;
			else dblD = Math.PI / 2;
		}
		else if(dbldY == 0)
		{
			if(dblX1 > dblX2) dblD = Math.PI ;
			else dblD = 0;
		}
		
		return dblD;		
	}
	
	//두점내각을 계산함.
	public static double Cal_IA(double dblAZI1, double dblAZI2)
	{
		double dblIA = 0.0;
		dblIA = Math.abs(dblAZI2 - dblAZI1);
		// Folds the difference into [0, π]. For azimuths 0.1 and 6.2, the difference 6.1 becomes
		// about 0.183.
		if(dblIA > Math.PI)
		{
			dblIA = dblIA - 2 * Math.PI;
			if(dblIA < 0)
				dblIA = Math.abs(dblIA);
		}
		
		return dblIA;
	}
	
	//두점사이의 거리를 계산함.
	public static double Cal_L(double dblX1, double dblY1, double dblX2, double dblY2)
	{
		double dbldX, dbldY;
		dbldX = dblX2 - dblX1;
		dbldY = dblY2 - dblY1;
		return Math.sqrt(Math.pow(dbldX, 2) + Math.pow(dbldY, 2));
	}
	
	public static LinePoint Cal_Point(double dblX1,double dblY1,double dblDist,double dblAZI)
	{
		LinePoint Pt = new LinePoint();
		double dblLx = 0.0;
		double dblLy = 0.0;
		
		
		dblLx = (Math.cos(dblAZI) * dblDist);
		dblLy = (Math.sin(dblAZI) * dblDist);
		Pt.NX = dblX1 + dblLx;
		Pt.EY = dblY1 + dblLy;
		

		return Pt; 

	}
	
	//接線長
	public static double Cal_TL(double dblR, double dblIA)
	{
		// For R 100 and IA π/2, this gives 100. Cal_CL gives 157.08, Cal_C gives 141.42, and
		// Cal_SL(100, 100) gives 41.42.
		double dblTL =  Math.tan(dblIA/2)*dblR;
		return dblTL;
	}
	
	//曲線길이
	public static double Cal_CL(double dblR, double dblIA)
	{
		return dblR*dblIA;
	}
	
	//弦길이
	public static double Cal_C(double dblR, double dblIA)
	{
		double dblC =  dblR * 2 * Math.sin(dblIA/2);
		return dblC;
	}
	
	//外部정도
	public static double Cal_SL(double dblTL, double dblR)
	{
		double dblSL =  Math.sqrt(Math.pow(dblTL, 2) + Math.pow(dblR, 2)) - dblR;
		return dblSL;
	}
	
	//對心座標
	public static LinePoint Cal_CenterPoint(double dblX1,double dblY1,double R,double dblAZI,boolean IsRight)
	{
		LinePoint CP = new LinePoint();
		double dblAZI1;
		// The center lies R away, perpendicular to dblAZI: +90° when IsRight, −90° otherwise.
		if(IsRight)
			dblAZI1 = dblAZI + (Math.PI/2);
		else
			dblAZI1 = dblAZI - (Math.PI/2);
		
		CP = Calc_Basic.Cal_Point(dblX1, dblY1, R, dblAZI1);
		
		return CP;		
	}
	
	//左右回戰方向 判斷
	public static boolean IsRight(double dblX0,double dblY0,double dblX1,double dblY1,double dblX2,double dblY2)
	{
		//X0,Y0은 前視, X1,Y1은 現界標, X2,Y2는 後視.
		boolean blRight = true;
		//座標판별 하여, 우회전인지 아닌지를 판별함. (각도는 라디안)
		double dbldX,dbldY,dblSlope1,dblSlope2,dblSlopGap;
		
		dbldX= dblX1 - dblX0;
		dbldY= dblY1 - dblY0;
		dblSlope1 = Math.atan2(dbldY,dbldX);

		if (dblSlope1 < 0) dblSlope1 = dblSlope1 + (Math.PI*2);
		 
		dbldX= dblX2 - dblX1;
		dbldY= dblY2 - dblY1;
		dblSlope2 = Math.atan2(dbldY,dbldX);

		if (dblSlope2 < 0) dblSlope2 = dblSlope2 + (Math.PI*2);
		 
		// The turn from the first leg to the second is normalised to [0, 2π), and a gap below π
		// returns false. A straight run (gap 0) therefore returns false. For example, (0,0),
		// (1,0), (1,1) gives π/2 and false.
		dblSlopGap = (dblSlope2 - dblSlope1);
		if(dblSlopGap<0) dblSlopGap = dblSlopGap + (Math.PI*2);
		
		if (dblSlopGap>=0 && dblSlopGap<(Math.PI))
		{
		  blRight = false; //좌회전
		}
		 
		return blRight;
	}
	
}
