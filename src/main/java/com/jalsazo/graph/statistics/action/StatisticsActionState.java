/*
 * Names the states the statistics action handler switches between and announces to listeners.
 */
package com.jalsazo.graph.statistics.action;

public enum StatisticsActionState {
	/**
	 * STOP is the initial state, and starting from STOP clears buffered samples first.
	 */
	START, STOP, PAUSE, IMPORTCSV, MERGECSV;
}
