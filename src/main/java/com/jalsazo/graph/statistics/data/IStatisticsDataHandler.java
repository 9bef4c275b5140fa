package com.jalsazo.graph.statistics.data;

import java.util.LinkedList;
import java.util.List;

import org.csstudio.swt.xygraph.dataprovider.ISample;
import org.csstudio.swt.xygraph.linearscale.Range;

/**
 * Contract for collecting graph samples and deriving histogram statistics from them. The min, max,
 * mean and deviation values are computed over the buffer left after the outlier cut-off, not over
 * every sample collected.
 */
public interface IStatisticsDataHandler {
	 
	/**
	 * Get Mean Value
	 * 
	 * @return
	 */
	public Double getMean();
	
	
	/**
	 * Get Max Value
	 * 
	 * @return
	 */
	public Double getMax();
	
	/**
	 * Get Min Value
	 * 
	 * @return
	 */
	public Double getMin();
	
	/**
	 * Get Standard Deviation
	 * 
	 * @return
	 */
	public Double getStandardDeviation();
	
	
	
	/**
	 * Get Out Line Cut Off value
	 * @return
	 */
	public Double getOutletCutOff();
	
	
	/**
	 * Set Out Line Cut Off value
	 * @param outletCutOff
	 */
	public void setOutletCutOff(Double outletCutOff);


	/**
	 * Get Class Count Value
	 * @return
	 */
	public Integer getClassCount();

	/**
	 * Get Lost Sample percentage value
	 * @return
	 */
	public double getLostSamplePercentage();
	
	/**
	 * Set Class Count Value
	 * @param classCount
	 */
	public void setClassCount(Integer classCount);


	/**
	 * Get Upper Boundary Value
	 * @return
	 */
	public Double getUpperBoundary();
	
	
	/**
	 * Set Upper Boundary Value
	 * @param upperBoundary
	 */
	public void setUpperBoundary(Double upperBoundary);
	
	/**
	 * Get Lower Boundary Value
	 * @return
	 */
	public Double getLowerBoundary();
	
	
	/**
	 * Set Lower Boundary Value
	 * @param lowerBoundary
	 */
	public void setLowerBoundary(Double lowerBoundary);
	
	
	/**
	 * Set Upper and Lower Boundary Value
	 * @param upperBoundary, lowerBoundary
	 */
	public void setBoundaries(Double lowerBoundary,Double upperBoundary);
	
	
	/**
	 * get x -Axis scale 
	 * @return
	 */
	public List<Double> getxAxisScale();
	
	
	
	/**
	 * Get Statistics Sample List for  given x -Axis range 
	 * @param xAxisRange
	 * @return
	 */
	public  List<ISample> getStatisticsSampleList(Range xAxisRange);
	
	
	/**
	 * compute X axis value
	 */
	public void computeXAxisScale();
	
	
	/**
	 * Get graph buffer, filtered according to out line cut off
	 * @return
	 */
	public List<Double> getGraphBuffer();
	
	
	/**
	 * Get Class size
	 * @return
	 */
	public Double getClassSize();
		
	
	/**
	 * Add Sample Value
	 */
	public void addSample(ISample sample);
	
	
	/**
	 * Add Sample Value list
	 */
	public void addSampleList(List<ISample> sampleList);
	
	/**
	 * get Statistics data summary
	 */
	public  List<StatisticsDetailDataModel> getStatisticsSummary();
	
    
	
	/**
	 * get sample Buffer size
	 * @return
	 */
	public int getSampleBufferSize();
	
	
	/**
	 * sample buffer size
	 * @param sampleBufferSize
	 */
	public void setSampleBufferSize(int sampleBufferSize);


	
	/**
	 * Update Auto State
	 */
	public void updatAutoState();
	
	
	/**
	 * Get Sample buffer value
	 */
	public LinkedList<ISample> getSampleBuffer();
	
	
	/**
	 * Clear Sample buffer
	 */
	public void clearSampleBuffer();


	
	/**
	 * True once samples have been added or the buffer has been cleared, which tells the caller the
	 * statistics need recomputing. The caller resets it to false after reloading.
	 */
	public boolean isNewDataAvailable();


	/**
	 * @param newDataAvailable the newDataAvailable to set
	 */
	public void setNewDataAvailable(boolean newDataAvailable);


	
	
}
