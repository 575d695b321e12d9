/*
 * Removes antenna height from heights: calcH subtracts the global antenna offset and the current
 * pole height, while calcEliv and calcEllH subtract a point's own real antenna height.
 */
package lib.Cs;

import lib.Method.Data;
import lib.var.var_cur;
import lib.var.variable;

public class calc_properties 
{
	public double calcH(double dH)
	{
		double dh = 0.0;
		dh = dH - variable.Setup.Ant_Offset - var_cur.recvData.Input_Pole_H;
		
		return dh;
		
	}
	public double calcEliv(Data.PointClass pt)
	{
		double dh = 0.0;
		
		dh = pt.Elev_Origin - pt.get_Real_Ant_H();
		
		return dh;
		
	}
	
	public double calcEllH(Data.PointClass pt)
	{
		double dh = 0.0;
		
		dh = pt.H_origin - pt.get_Real_Ant_H();
		
		return dh;
		
	}	
}
