package com.mv.manyamvoice.model;

/**
 * One row of the village spinner of the post screens; the id and name use the state_* names.
 */
public class CityModel extends StateModel {
}
