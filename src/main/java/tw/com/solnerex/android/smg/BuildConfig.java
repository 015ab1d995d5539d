package tw.com.solnerex.android.smg;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
