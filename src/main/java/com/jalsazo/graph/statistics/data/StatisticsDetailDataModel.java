package com.jalsazo.graph.statistics.data;

/**
 * One row of {@link IStatisticsDataHandler#getStatisticsSummary()}: the title of a statistic and
 * its formatted value.
 */
public class StatisticsDetailDataModel {

	/**
	 * Both fields start null; a row is filled through the setters, with the value already
	 * formatted as text.
	 */
	private String detailKey;
	private String detailValue;

	public String getDetailKey() {
		return detailKey;
	}

	public void setDetailKey(String detailKey) {
		this.detailKey = detailKey;
	}

	public String getDetailValue() {
		return detailValue;
	}

	public void setDetailValue(String detailValue) {
		this.detailValue = detailValue;
	}
}
