/*
 * Mutable holder for a title, an outlet cut-off, a class count and an upper and a lower boundary.
 * Every field is a boxed type, so each stays null until its setter is called.
 */
package com.jalsazo.graph.statistics.bean;

public class BackupBean {

	private String title;
	private Double outletCutOff;
	private Integer classCount;
	/**
	 * The upper and lower boundary are stored independently; nothing here checks that the lower is
	 * below the upper.
	 */
	private Double upperBoundary;
	private Double lowerBoundary;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getOutletCutOff() {
		return outletCutOff;
	}

	public void setOutletCutOff(Double outletCutOff) {
		this.outletCutOff = outletCutOff;
	}

	public Integer getClassCount() {
		return classCount;
	}

	public void setClassCount(Integer classCount) {
		this.classCount = classCount;
	}

	public Double getUpperBoundary() {
		return upperBoundary;
	}

	public void setUpperBoundary(Double upperBoundary) {
		this.upperBoundary = upperBoundary;
	}

	public Double getLowerBoundary() {
		return lowerBoundary;
	}

	public void setLowerBoundary(Double lowerBoundary) {
		this.lowerBoundary = lowerBoundary;
	}

}
