/*
 * Custom permission names as string constants, for C2D messages and internal broadcasts.
 */
package fr.torrolix.catp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "fr.torrolix.tarn.permission.C2D_MESSAGE";

    public static final String INTERNAL_BROADCAST = "fr.torrolix.tarn.batch.permission.INTERNAL_BROADCAST";
  }
}
