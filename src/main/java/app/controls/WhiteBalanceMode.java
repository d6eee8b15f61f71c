package app.controls;

/** Camera white balance: its camera1 name and camera2 value. */
public enum WhiteBalanceMode {
    AUTO("auto", 1);

    public final String camera1Name;
    public final int camera2Value;

    WhiteBalanceMode(String camera1Name, int camera2Value) {
        this.camera1Name = camera1Name;
        this.camera2Value = camera2Value;
    }
}
