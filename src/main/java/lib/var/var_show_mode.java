/*
 * Display toggles for map layers and target circles, plus two initialisers that reset them to a
 * surveying mode's defaults.
 */
package lib.var;

public class var_show_mode
{
    public static boolean stakeout_fbrl = true;

    public static boolean show_Result_Pts = false;
    public static boolean show_Stakeout_Pts = false;
    public static boolean show_Survey_Lines = false;
    public static boolean show_Survey_Arc = false;

    public static boolean show_Background = false;
    public static boolean show_Circle_Target = false;
    public static boolean show_Big_Compass = false;

    public static float CircleTargetDis_Custom = 10.0f; //10m
    public static float CircleTargetDis_30CM = 0.3f;    //30cm
    public static float CircleTargetDis_3CM = 0.03f;    //3cm

    /**
     * Resets five layer flags; show_Survey_Arc, show_Big_Compass and stakeout_fbrl keep their
     * values.
     */
    public static void initShowMode()
    {
        show_Result_Pts = true;
        show_Stakeout_Pts = false;
        show_Survey_Lines = false;
        show_Background = false;
        show_Circle_Target = false;
    }

    public static void initShowMode(int nSurveyingMode)
    {
        // Runs the base reset first so the switch only adds changes; mode 1 turns on stakeout
        // points and svCenterMode, and any other value keeps the base defaults.
        initShowMode();

        switch (nSurveyingMode)
        {
            case 1:
                show_Stakeout_Pts = true;
                var_System.svCenterMode = true;
                break;
            default:
                break;
        }
    }
}
