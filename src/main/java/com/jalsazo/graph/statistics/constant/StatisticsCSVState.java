/*
 * Three states: no CSV action, CSV import, or CSV export.
 */
package com.jalsazo.graph.statistics.constant;

public enum StatisticsCSVState {

	NONE,
	IMPORTCSV,
	EXPORTCSV
}
