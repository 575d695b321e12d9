package lib.Road;

/**
 * Cal_Point pairs NX with cos and EY with sin of the azimuth.
 */
public class LinePoint {
	
	public LinePoint() {
		
		NX = 0.0; //x 또는 northling
		EY = 0.0; //y 또는 easting
		Elev = 0.0; //elevation;
		AS = 0.0; //chainage
		Azi = 0.0;//선형위에서의 진행방향 azimuth.
		
	}
	
	public double NX;
	public double EY;
	public double Elev;
	public double AS;
	public double Azi;	

}
