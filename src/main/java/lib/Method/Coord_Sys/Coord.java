/*
 * Converts between latitude/longitude and projected northing/easting with a PROJ.4 projection
 * built in set_Parameter, optionally adding a Bessel/WGS-84 datum shift. Call set_Parameter first,
 * because every conversion uses the projection it creates. Each conversion writes its result into
 * fields that the getters then read, so a call and its reads must not be split by another
 * conversion on the same instance.
 */
package lib.Method.Coord_Sys;

import android.util.Log;

import com.jhlabs.map.Point2D;
import com.jhlabs.map.proj.Projection;
import com.jhlabs.map.proj.ProjectionException;
import com.jhlabs.map.proj.ProjectionFactory;

import lib.Cs.Coordination;
import lib.var.var_cur;
import lib.var.variable;

//좌표 System 변환...


public class Coord {
	
	/**
	 * Set only when set_Parameter receives index 2; DoConvertLatLonToPoint then shifts the datum
	 * through e2e before projecting.
	 */
	boolean isChangEllipsoid = false;
	
	/**
	 * Null until set_Parameter runs.
	 */
	Projection katec;
	Ellip2Ellipsoid e2e;
	/**
	 * Results of DoConvertLatLonToPoint, reset to 0 at the start of each call so that a failed
	 * projection leaves 0, 0.
	 */
	double Cal_Nx, Cal_Ey;
	double Cal_Lat, Cal_Lon;
	
	public void set_Parameter(String EPSG_String,int nGrs80_Utm_Bessel_Index)
	{
		
		// Index 2 builds the datum transform from the Bessel and WGS-84 ellipsoids and seven shift
		// parameters; any other index projects the input unchanged.
		if(nGrs80_Utm_Bessel_Index == 2)//Bessel
		{
			isChangEllipsoid = true;
			Ellipsoid ellipsIAGB = new Ellipsoid(6377397.155,0.0033427731799399794);	//Bessel Ellipsoid
			Ellipsoid ellipsIAUA = new Ellipsoid(6378137.0,0.0033528106647474805);		//WGS-84 Ellipsoid
			Parameters7 p = new Parameters7(-115.80, +474.99, +674.11, -1.16, 2.31, 1.63, 6.43);

			e2e = new Ellip2Ellipsoid(ellipsIAGB, ellipsIAUA, p);
		}
		else
		{
			isChangEllipsoid = false;
		}
		
		// The factory takes the definition as separate "+key=value" tokens, hence the split on
		// spaces.
		katec = ProjectionFactory.fromPROJ4Specification(EPSG_String.split(" "));

	}
	
	
	public void DoConvertLatLonToPoint(double Lat , double Lon, double H)
	{		
		Cal_Nx = 0;
		Cal_Ey = 0;
		try {
			Point2D.Double pSRC = new Point2D.Double();
			Point2D.Double pDST = new Point2D.Double();
			if(isChangEllipsoid)
			{
				// Runs e2e in the opposite direction to transfom in
				// DoConvertBessel_to_Grs80_Point; V1 is read back as latitude and V2 as longitude.
				Values3 src = new Values3(Lat, Lon, H);					
				Values3 dst = new Values3();									
	 
				e2e.reverseTransform(src, dst);									
				
				pSRC = new Point2D.Double(dst.V2, dst.V1);
			}
			else
			{
				pSRC = new Point2D.Double(Lon, Lat);
			}
			
			katec.transform(pSRC, pDST);
			
			// Projected y is the northing and x the easting.
			Cal_Nx = pDST.y;
			Cal_Ey = pDST.x;

		} catch (ProjectionException pe) {
			Log.e("Projection Exception", pe.getMessage());
		}
	}
	
	/**
	 * Inverse-projects the Bessel grid point, shifts its datum, then projects it with katec;
	 * returns {northing, easting}, or {0, 0} if that last projection throws.
	 */
	public double[] DoConvertBessel_to_Grs80_Point( double NX, double EY )
	{
		double[] NxEy = new double[2];
		
		// Overwrites the shared Coord's Cal_Lat/Cal_Lon; the latitude only drives the origin
		// choice below.
		variable.CurJob.coord.coord.DoConvertPointToLatLon(NX, EY);
		double Lat_0 = variable.CurJob.coord.coord.getLat();
		
		Ellipsoid ellipsIAGB = new Ellipsoid(6377397.155,0.0033427731799399794);	//Bessel Ellipsoid
		Ellipsoid ellipsIAUA = new Ellipsoid(6378137.0,0.0033528106647474805);		//WGS-84 Ellipsoid
		Parameters7 p = new Parameters7(-115.80, +474.99, +674.11, -1.16, 2.31, 1.63, 6.43);
		
		EPSG epsg = new EPSG();
		Coordination coord_set = variable.CurJob.coord.coord_set;

		//epsg.KOR_OLD를 선택한다.
			if(coord_set.nGrs80_Utm_Bessel_Calib == 0)
			{
				if(coord_set.nGrs80_Utm_Bessel_Calib == 0)
				{
					//1번 원점에서 위도 33.7 미만이면 4번 원점을 사용한다.
					int nProjIndex = coord_set.nProjection_TM_Index;
					// Example: TM index 1 at latitude 33.5 selects KOR_OLD[4] (lon_0 127.00289,
					// y_0 550000).
					if(nProjIndex == 1 && Lat_0 < 33.7)
					{
						nProjIndex = 4;
					}
					var_cur.besellto80epsg = epsg.KOR_OLD[nProjIndex];	
			
				}
				else if(coord_set.nGrs80_Utm_Bessel_Calib == 2)
				{
					var_cur.besellto80epsg = epsg.KOR_OLD[coord_set.nProjection_TM_Index];
				}
			}
		
		// When nGrs80_Utm_Bessel_Calib is not 0, the string already stored in var_cur is used.
		String[] params = var_cur.besellto80epsg.split(" ");
		
		Projection katec_b = ProjectionFactory.fromPROJ4Specification(params);
		
		
				
		Ellip2Ellipsoid e2e = new Ellip2Ellipsoid(ellipsIAGB, ellipsIAUA, p);
		Point2D.Double pSRC = new Point2D.Double( EY, NX );
		Point2D.Double pDST = new Point2D.Double();
		// Outside the try, so a ProjectionException here reaches the caller.
		katec_b.inverseTransform(pSRC, pDST);

		Values3 src = new Values3( pDST.y , pDST.x , 0 );					
		Values3 dst = new Values3();									

		e2e.transfom( src , dst );
		
		pDST.y = dst.V1;
		pDST.x = dst.V2;
		
		double Lat = pDST.y;
		double Lon = pDST.x;
			
		try {

			Point2D.Double pSRC_0 = new Point2D.Double();
			Point2D.Double pDST_0 = new Point2D.Double();
			pSRC_0 = new Point2D.Double( Lon , Lat );
			
			katec.transform(pSRC_0, pDST_0);

			NxEy[0] = pDST_0.y;
			NxEy[1] = pDST_0.x;

		} catch (ProjectionException pe) {
			Log.e("Projection Exception", pe.getMessage());
		}
			
			
		return NxEy;
	}

	/**
	 * No try, so projection errors propagate.
	 */
	public void DoConvertPointToLatLon( double NX, double EY )
	{
		Cal_Lat = 0;
		Cal_Lon = 0;
		Point2D.Double pSRC = new Point2D.Double( EY, NX );
		Point2D.Double pDST = new Point2D.Double();
		katec.inverseTransform(pSRC, pDST);


		Cal_Lat = pDST.y;
		Cal_Lon = pDST.x;
	}
	
	/**
	 * The getters return the last stored result, which is 0 if no conversion has run or the last
	 * one failed.
	 */
	public double getNx()
	{
		return Cal_Nx;
	}
	public double getEy()
	{
		return Cal_Ey;
	}
	
	public double getLat()
	{
		return Cal_Lat;
	}
	public double getLon()
	{
		return Cal_Lon;
	}
	
	
}
