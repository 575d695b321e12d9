/*
 * Groups shared constants: enums for zoom and VRS connection steps, and int codes for drawing
 * tools, localization methods and geoid types.
 */
package lib.Cs;

public class Mode {
	
	public enum Zoom {
		None, 
		ZOOM_In,
		ZOOM_Out,
		Pan
	}



	public enum VrsMode {
		None,Mountpoint,
		Login,
		Read
	}

	public static int None = -1;
	public static int Show_Detail = 0;
	public static int Select_Taget = 1;
    public static int Draw_Line = 2;
	public static int Eraser_Line = 3;
	public static int Divide_Line = 4;
	public static int Ruler = 5;
	public static int SelectLine = 6;
	public static int Select_for_Stakeout_line = 7;
	public static int Select_for_Stakeout_line_2pt = 8;

	//로컬라이징 모드
	public static int Local_none = -1;
	public static int Local_helmert = 1;
	public static int Local_2Pt_Rotate = 2;
	public static int Local_one = 3;

	/**
	 * These match the geoid_type_index values tested in Geoid: 1 and 2 read the grid, and 3 adds
	 * the user plane.
	 */
	public static int Geoid_kngeoid = 1;
	public static int Geoid_kngeoid18 = 2;
	public static int Geoid_user = 3;

	public static boolean IsRoad = false;
	
}
