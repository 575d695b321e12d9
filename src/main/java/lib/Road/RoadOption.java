/*
 * Holds settings with defaults: Gap 20, both grades 1.0, all other fields zero.
 */
package lib.Road;

public class RoadOption {
    public double Gap = 20;
    public double BeginAS = 0;
    public double FinishAS = 0;
    public double Left_Value = 0.000;
    public double Left_Grade = 1.0;
    public double Right_Value = 0.000;
    public double Right_Grade = 1.0;
}
