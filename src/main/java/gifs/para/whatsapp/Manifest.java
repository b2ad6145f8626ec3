/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package gifs.para.whatsapp;

public final class Manifest {
    public static final class permission {
        /**
         * Permissao para o C2DM
         */
        public static final String C2D_MESSAGE = "gifs.para.whatsapp.permission.C2D_MESSAGE";
    }
}
