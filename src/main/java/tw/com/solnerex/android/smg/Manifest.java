/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package tw.com.solnerex.android.smg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tw.com.solnerex.android.smg.permission.C2D_MESSAGE";
    }
}
