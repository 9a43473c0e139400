/*
 * Plain holder for one vehicle's registration record. Each field is a String with a matching
 * setter, and all but fuelNorms have a getter. No value is parsed, trimmed or checked, so the
 * object keeps exactly what its setters or a deserializer put in. The same object can be shared
 * through CurrentVehicle.details.
 */
package com.galdetra.bikeregistrationnumberenquiry.rest;

public class VehicleDetails {

	/**
	 * Every field starts null and stays null until its setter runs. Getters pass that null
	 * straight through, so display code must handle missing values.
	 */
	private String regNo;
	/**
	 * Date values are kept as the text received, so any formatting or ordering is left to the
	 * caller.
	 */
	private String regDate;
	private String chassisNo;
	private String engineNo;
	private String ownerName;
	private String vehicleClass;
	private String fuelType;
	private String maker;
	private String fitness;
	private String insurance;
	private String regAuthority;
	private String fuelNorms;

	public String getRegNo() {
		return regNo;
	}

	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getChassisNo() {
		return chassisNo;
	}

	public void setChassisNo(String chassisNo) {
		this.chassisNo = chassisNo;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getVehicleClass() {
		return vehicleClass;
	}

	public void setVehicleClass(String vehicleClass) {
		this.vehicleClass = vehicleClass;
	}

	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	public String getMaker() {
		return maker;
	}

	public void setMaker(String maker) {
		this.maker = maker;
	}

	public String getFitness() {
		return fitness;
	}

	public void setFitness(String fitness) {
		this.fitness = fitness;
	}

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public String getRegAuthority() {
		return regAuthority;
	}

	public void setRegAuthority(String regAuthority) {
		this.regAuthority = regAuthority;
	}

	public void setFuelNorms(String fuelNorms) {
		this.fuelNorms = fuelNorms;
	}
}
