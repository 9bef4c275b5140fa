package com.jalsazo.measurement.presentation.manager;

import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;

/**
 * Hands the values of measurements to the consumers registered for them. The program that embeds
 * the views implements it.
 */
public interface IUpdateManager {

	/**
	 * The consumer gets the values of the measurement from now on.
	 */
	public void addMeasurement(Object id, AbsMeasurementUpdateConsumer consumer);

	/**
	 * Pass the same consumer that was added; both implementations here remove only a matching id
	 * and consumer pair.
	 */
	public void removeMeasurement(Object id, AbsMeasurementUpdateConsumer consumer);

	/**
	 * Holds only the ids registered at the moment of the call.
	 */
	public Object[] getMeasurementIDs();
}
