package lib.Geometry;

/**
 * 화면 픽셀 좌표와 화면 안에 있는지 여부. DrawWin.calPos_in_Screen 의 결과이다.
 */
public class screenPos {

    private float x = 0f;
    private float y = 0f;
    private boolean isInScreen = false;

    public screenPos() {
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(double x) {
        this.x = (float) x;
    }

    public void setY(double y) {
        this.y = (float) y;
    }

    public boolean getIsInScreen() {
        return isInScreen;
    }

    public void setInScreen(boolean inScreen) {
        isInScreen = inScreen;
    }
}
