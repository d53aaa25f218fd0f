package com.mv.manyamvoice;

/**
 * Wrapper class exposing the Manifest to a generic Android context.
 */
public final class Manifest {

  /**
   * Wrapper class exposing the Manifest's permission names to a generic Android context.
   */
  public static final class permission {
  	/** The permission name for C2D_MESSAGE */
  	public static final String C2D_MESSAGE = "com.mv.manyamvoice.permission.C2D_MESSAGE";
      
  }
}
