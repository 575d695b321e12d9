package lib.Road;

/**
 * The constructor does not set Z, so it keeps Java's default of 0.
 */
public class Clothoid_Param
{
	
	public Clothoid_Param()
	{
			A = 0; //클로소이드 A값 R*L = A^2
			X = 0;//Offset거리
			Y = 0;//BT or ET에서의 양지점간의 길이
			dR = 0;//이정량 - 한쪽에서 클로소이드를 삽입시켜야 하는 EC또는 BC에서의 길이.
			Xm = 0; //작은 원의 중심까지의 Offset거리
			t = 0;//클로소이드곡선의 중앙접선으로부터 BT또는 ET까지의 각도(rad)
			W = 0;//클로소이드 BT (또는 ET)에서 교점까지의 길이
			D = 0;//작은원의 끝점에서 삼각형의 교점까지의 직선길이
			L = 0;//클로소이드의 길이.
	}
	public double A;
	public double X; //해당_CT = 마지막만
    public double Y;
    public double dR;
    public double Xm;
    public double t; //해당_CT = 마지막만
    public double W;
    public double D;
    public double L; //해당_CT = 마지막만
    public double Z; //MultiIP BTC 전용 변수
}
