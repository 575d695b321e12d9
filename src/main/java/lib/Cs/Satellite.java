/*
 * Plain holder for one satellite's PRN, elevation, azimuth, SNR and GPGL values.
 */
package lib.Cs;

public class Satellite 
{
	public int PRN =0;
	
	/*
	 * degree
	 */
	public int Elevation = 0;
	
	/*
	 * degree
	 */
	public int Azimuth = 0;
	
	/*
	 * Signal-to-noise ratio
	 */
	public int SNR = 0;
	
	public int GPGL = 0; 
		
}
