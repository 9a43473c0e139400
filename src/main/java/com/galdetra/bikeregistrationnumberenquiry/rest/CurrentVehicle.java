/*
 * Process-wide holder for one VehicleDetails; it is null until something assigns it.
 */
package com.galdetra.bikeregistrationnumberenquiry.rest;

public class CurrentVehicle {

	public static VehicleDetails details;
}
