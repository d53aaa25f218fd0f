package com.mv.manyamvoice.model;

/**
 * One row of the district spinner of the post screens; the id and name use the state_* names.
 */
public class DisModel extends StateModel {
}
