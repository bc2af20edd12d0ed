package be.cyvarix.app2bizz.belrobotics;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
