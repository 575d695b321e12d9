/*
 * Keeps receiver samples from a static observation as parallel arrays, one element per epoch, so
 * index i across all arrays is the same epoch. init sizes every array first; set then copies the
 * current fix from var_cur.recvData into one index. Calling init again replaces all arrays and
 * drops earlier samples.
 */
package lib.Cs;

import lib.Method.Data;
import lib.var.var_cur;

/*
 * Static 정지 관측시 수신기로 부터 들어오는 Data 를 보관하기 위한 Data의 Class 정의
 * 
 */
public class gpData_4_Store
{ 
	/**
	 * All arrays start empty, so set writes nothing until init has run.
	 */
	public double[] dLon = new double[0]; 
	public double[] dLat = new double[0];
	public double[] dH = new double[0];	
	public double[] dNx = new double[0];
	public double[] dEy = new double[0];
	public double[] dh = new double[0];
	public double[] dHDOP = new double[0];
	public double[] dPDOP = new double[0];
	public double[] dRMS = new double[0];
	public double[] dRMS_NX = new double[0];
	public double[] dRMS_EY = new double[0];
	public double[] dRMS_H = new double[0];
	public int[] nSVsQty = new int[0];
	public int[] dSolution = new int[0];
	public double[] Tilt_H = new double[0]; /* Tilt dz */
	public double[] Tilt_NX = new double[0];  /* Tilt dx */
	public double[] Tilt_EY = new double[0];  /* Tilt dy */

	public void init(int nEpoch)
	{
		
		dLon = new double[nEpoch];
		dLat = new double[nEpoch];
		dH = new double[nEpoch];	
		dNx = new double[nEpoch];
		dEy = new double[nEpoch];
		dh = new double[nEpoch];
		dHDOP = new double[nEpoch];
		dPDOP = new double[nEpoch];
		dRMS = new double[nEpoch];
		dRMS_NX = new double[nEpoch];
		dRMS_EY = new double[nEpoch];
		dRMS_H = new double[nEpoch];
		nSVsQty = new int[nEpoch];
		dSolution = new int[nEpoch];
		Tilt_H = new double[nEpoch];
		Tilt_NX = new double[nEpoch];
		Tilt_EY = new double[nEpoch];

	}
	/**
	 * Field names do not always match their sources: dH takes H_origin, dh takes Elev_Origin,
	 * dRMS_H takes RMS_V, and the Tilt arrays take Tilt_dx, Tilt_dy and Tilt_dz.
	 */
	public void set(int nEpoch)
	{
		
		// Only dLon's length is checked, which covers the rest while all arrays keep the size init
		// gave them; an index past the end is skipped silently, but a negative index still throws.
		if(nEpoch < dLon.length)
		{
		
			dLon[nEpoch] = var_cur.recvData.Lon;
			dLat[nEpoch] = var_cur.recvData.Lat;
			dH[nEpoch] = var_cur.recvData.H_origin;	
			dNx[nEpoch] = var_cur.recvData.NX;
			dEy[nEpoch] = var_cur.recvData.EY;
			dh[nEpoch] = var_cur.recvData.Elev_Origin;
			dPDOP[nEpoch] = var_cur.recvData.PDOP;
			dHDOP[nEpoch] = var_cur.recvData.HDOP;
			dRMS[nEpoch] = var_cur.recvData.RMS;
			dRMS_NX[nEpoch] = var_cur.recvData.RMS_NX;
			dRMS_EY[nEpoch] = var_cur.recvData.RMS_EY;
			dRMS_H[nEpoch] = var_cur.recvData.RMS_V;
			nSVsQty[nEpoch] = var_cur.recvData.Sat_Qty;
			dSolution[nEpoch] = var_cur.recvData.Solution;
			
			Tilt_EY[nEpoch] = var_cur.recvData.Tilt_dy;
			Tilt_NX[nEpoch] = var_cur.recvData.Tilt_dx;
			Tilt_H[nEpoch] = var_cur.recvData.Tilt_dz;			
		
		}
	}

}
