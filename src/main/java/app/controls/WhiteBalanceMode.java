package app.controls;

/** Camera white balance: its camera1 name and camera2 value. */
public enum WhiteBalanceMode {
    AUTO("auto", 1);

    public final String name1;
    public final int value2;

    WhiteBalanceMode(String name1, int value2) {
        this.name1 = name1;
        this.value2 = value2;
    }
}
