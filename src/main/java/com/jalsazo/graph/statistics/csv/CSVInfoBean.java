/*
 * Carries the titles, format patterns and samples of one data line read from a CSV file, along
 * with the minimum and maximum of its y values. setSampleList copies each sample's y value into a
 * sorted set whose comparator never reports equality, and getMin and getMax read the two ends of
 * that set. The sample list and the set are transient, so serialization keeps only the string
 * fields.
 */
package com.jalsazo.graph.statistics.csv;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import org.csstudio.swt.xygraph.dataprovider.ISample;

/**
 * Defines information for a CSV File.
 *
 */
public class CSVInfoBean implements Serializable{ 

	private static final long serialVersionUID = 123456L;
	
	/** Created graph title*/
	private String graphTitle;
	/** Graph date*/
	private String graphDate;
	/** X Axis Title*/
	private String xAxisTitle;
	/** Y Axis Title*/
	private String yAxisTitle;
	/** Y Axis Format Pattern*/
	private String yAxisFormatPattern;
	/** X Axis Format Pattern*/
	private String xAxisFormatPattern;
	/** sampleList*/
	private transient List<ISample> sampleList; 
	
	/** Orders values ascending but never reports equality, so duplicates are kept. */
	class SampleComparator implements Comparator<Double>{
		@Override
		public int compare(Double o1, Double o2) {
			// Equal values compare as 1, so a duplicate is added as a new element instead of being
			// dropped; y values 3, 1, 3 give the set 1, 3, 3.
			return o1.compareTo(o2) < 0 ? -1 : 1;
		}
		
	}

	private transient TreeSet<Double> sampleSortedSet = new TreeSet<Double>(new SampleComparator());
	
	/** Default Constructor*/
	public CSVInfoBean(){
	}
	
	public String getGraphTitle() {
		return graphTitle;
	}
	
	public void setGraphTitle(String graphTitle) {
		this.graphTitle = graphTitle;
	}
	
	public String getGraphDate() {
		return graphDate;
	}
	
	public void setGraphDate(String graphDate) {
		this.graphDate = graphDate;
	}
	
	public String getxAxisTitle() {
		return xAxisTitle;
	}

	public void setxAxisTitle(String xAxisTitle) {
		this.xAxisTitle = xAxisTitle;
	}

	public String getyAxisTitle() {
		return yAxisTitle;
	}

	public void setyAxisTitle(String yAxisTitle) {
		this.yAxisTitle = yAxisTitle;
	}
	
	public String getyAxisFormatPattern() {
		return yAxisFormatPattern;
	}

	public void setyAxisFormatPattern(String yAxisFormatPattern) {
		this.yAxisFormatPattern = yAxisFormatPattern;
	}

	public String getxAxisFormatPattern() {
		return xAxisFormatPattern;
	}

	public void setxAxisFormatPattern(String xAxisFormatPattern) {
		this.xAxisFormatPattern = xAxisFormatPattern;
	}

	public List<ISample> getSampleList() {
		return sampleList;
	}

	public void setSampleList(List<ISample> sampleList) {
		this.sampleList = sampleList;
		// The set is only added to and never cleared, so a second call keeps the y values of both
		// lists; a null list throws NullPointerException in this loop.
		for(ISample iSample : sampleList){
			sampleSortedSet.add(iSample.getYValue());
		}
	}
	
    public Double getMin() {
        // TreeSet throws NoSuchElementException here when setSampleList was never called or was
        // given an empty list; getMax behaves the same.
        return sampleSortedSet.first();
    }

    public Double getMax() {
        return sampleSortedSet.last();
    }
    
    @Override
    public String toString() {
    	// Returns the same fixed text whatever the bean holds.
    	return "PDF Read";
    }
}
