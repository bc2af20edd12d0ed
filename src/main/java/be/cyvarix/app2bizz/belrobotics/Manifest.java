package be.cyvarix.app2bizz.belrobotics;

public final class Manifest {
    public static final class permission {
        /**
         * To protect the 'C2DM' intents, so only your application can receive
         * them.
         */
        public static final String C2D_MESSAGE = "be.cyvarix.app2bizz.belrobotics.permission.C2D_MESSAGE";

        /**
         * This permission name starts with a dot instead of the full package name used above.
         */
        public static final String MAPS_RECEIVE = ".permission.MAPS_RECEIVE";
    }
}
